/*
 * Binds a list of question topics to list rows, each showing the asker's avatar, the text with an
 * optional college tag parsed out of it, counts, time, school and an image grid. Image names that
 * lack "www" are expanded in place into full photo addresses by both constructors and again by
 * notifyDataSetChanged, so the grid and the full-screen pager receive usable addresses. Taps on
 * most parts of a row call showDetail, which opens the detail screen and then reports an open
 * event through the static qaMutual on a background thread. A delete area, shown when isDelete is
 * set, hands the topic to the hosting activity's onDelete.
 */
package com.nordarix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nordarix.R;
import com.nordarix.activity.PostQA;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.QATopic;
import com.nordarix.common.StringUtils;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.image_explorer.ImagePagerActivity;
import com.nordarix.widget.image_explorer.MyQAImgGridAdapter;
import com.nordarix.widget.image_explorer.NoScrollGridView;

import java.util.List;

/**
 * 问答列表适配器
 */
public class QAListAdapter extends BaseAdapter {
	/**
	 * Callback the hosting activity implements for row deletion; getView passes the type "2", the
	 * row position and the topic id.
	 */
	public interface onDeleteListener {
		public void onDelete(String type, int position, int id);
	}

	/**
	 * The context is each adapter's own. The AppContext is static, so the static qaMutual shares
	 * that of the most recently constructed adapter.
	 */
	private Context mContext;
	private List<QATopic> mList;
	private LayoutInflater mInflater;
	private Activity activity;
	private boolean isDelete;
	private static AppContext appContext;

	private onDeleteListener listener;

	/**
	 * The activity is cast to onDeleteListener, so it must implement it or construction throws
	 * ClassCastException. Each image name without "www" gets the photo endpoint prefix written
	 * back into the array from getImgs; the prefix itself contains "www", so an already expanded
	 * entry is left alone on later passes. The list must be non-null, since its size is read
	 * directly.
	 */
	public QAListAdapter(Activity activity, AppContext appContext,
			Context context, List<QATopic> list, boolean isDelete) {
		this.activity = activity;
		mInflater = LayoutInflater.from(context);
		listener = (onDeleteListener) activity;
		mContext = context;
		mList = list;
		this.isDelete = isDelete;
		QAListAdapter.appContext = appContext;

		for (int j = 0; j < mList.size(); j++) {
			if (mList.get(j).getImgs() != null
					&& mList.get(j).getImgs().length > 0) {
				for (int i = 0; i < mList.get(j).getImgs().length; i++) {
					if (!mList.get(j).getImgs()[i].contains("www"))
						mList.get(j).getImgs()[i] = "http://www.school-qa.example/action/api/qa_photo?pn="
								+ mList.get(j).getImgs()[i];
				}
			}
		}
	}

	/**
	 * Same setup with Context and AppContext in swapped order, but no listener is stored, so the
	 * delete click in getView relies on the other constructor.
	 */
	public QAListAdapter(Activity activity, Context context,
			AppContext appContext, List<QATopic> list, boolean isDelete) {
		this.activity = activity;
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mList = list;
		this.isDelete = isDelete;
		QAListAdapter.appContext = appContext;

		for (int j = 0; j < mList.size(); j++) {
			if (mList.get(j).getImgs() != null
					&& mList.get(j).getImgs().length > 0) {
				for (int i = 0; i < mList.get(j).getImgs().length; i++) {
					if (!mList.get(j).getImgs()[i].contains("www"))
						mList.get(j).getImgs()[i] = "http://www.school-qa.example/action/api/qa_photo?pn="
								+ mList.get(j).getImgs()[i];
				}
			}
		}
	}

	/**
	 * Repeats the prefixing after notifying observers, so topics added to the list since
	 * construction also get full photo addresses.
	 */
	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();

		for (int j = 0; j < mList.size(); j++) {
			if (mList.get(j).getImgs() != null
					&& mList.get(j).getImgs().length > 0) {
				for (int i = 0; i < mList.get(j).getImgs().length; i++) {
					if (!mList.get(j).getImgs()[i].contains("www"))
						mList.get(j).getImgs()[i] = "http://www.school-qa.example/action/api/qa_photo?pn="
								+ mList.get(j).getImgs()[i];
				}
			}
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public QATopic getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are topic ids, not positions.
		return getItem(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row brings its ViewHolder in the tag, so the findViewById lookups run once
		// per inflated row.
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_qa, null);
			holder.content = (TextView) convertView
					.findViewById(R.id.list_item_qa_content);
			holder.gridView = (NoScrollGridView) convertView
					.findViewById(R.id.list_item_qa_gridview);
			holder.num_collect = (TextView) convertView
					.findViewById(R.id.list_item_qa_num_collect);
			holder.num_comment = (TextView) convertView
					.findViewById(R.id.list_item_qa_num_comment);

			holder.time = (TextView) convertView
					.findViewById(R.id.list_item_qa_time);
			holder.user_face = (ImageView) convertView
					.findViewById(R.id.list_item_qa_user_face);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.list_item_qa_user_name);
			holder.user_school = (TextView) convertView
					.findViewById(R.id.list_item_qa_user_school);
			holder.open = (LinearLayout) convertView
					.findViewById(R.id.list_item_qa_open);
			holder.delete_mother = (LinearLayout) convertView
					.findViewById(R.id.list_item_qa_delete_mother);
			holder.delete = (ImageView) convertView
					.findViewById(R.id.list_item_qa_delete);
			holder.college = (TextView) convertView
					.findViewById(R.id.list_item_qa_college);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DisplayImageOptions options;

		// The default avatar follows the parity of the user name's hash: even gives the male
		// picture, while odd hashes, including negative ones where % yields -1, give the female
		// one. Setting it at once, and as the loader's empty and failure image, replaces a
		// recycled row's previous face before the real avatar loads.
		if ((mList.get(position)).getUser_name().hashCode() % 2 == 0) {
			holder.user_face.setImageResource(R.drawable.default_face_male);
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_face_male)
					.showImageOnFail(R.drawable.default_face_male)
					.cacheInMemory(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY).build();
		} else {
			holder.user_face.setImageResource(R.drawable.default_face_female);
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_face_female)
					.showImageOnFail(R.drawable.default_face_female)
					.cacheInMemory(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY).build();
		}
		ImageLoader.getInstance().displayImage(
				"http://www.school-qa.example/action/api/user_face?face_id="
						+ mList.get(position).getUser_face_url(),
				holder.user_face, options);

		/*			
		 * holder.college
		 */
		if (mList.get(position).getContent().startsWith(PostQA.COLLEGE_PAGE_FLAG)) {
			// Content starting with the college flag is split on "#"; for example
			// "<flag>#1#42#Arts#Hello" gives school type 1, college id "42", the tag "#Arts#" and
			// the text "Hello". Fewer than five parts throws ArrayIndexOutOfBoundsException, a
			// non-numeric type throws NumberFormatException, and a "#" inside the text cuts it
			// short.
			holder.college.setVisibility(View.VISIBLE);
			String[] args = mList.get(position).getContent().split("#");
			// args[1] schoolType;
			// args[2] college_id;
			// args[3] college_name;
			// args[4] content;
			final int school_type = Integer.valueOf(args[1]);
			final String college_id = args[2];
			final String college_name = args[3];
			String content = args[4];

			holder.content.setText(content);
			holder.college.setText("#" + college_name + "#");

			holder.college.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.showCollegePageActivity(mContext, school_type,
							college_id, college_name);
				}
			});
		} else {
			// Hidden explicitly because a recycled row may have shown a tag for a college post.
			holder.college.setVisibility(View.GONE);
			holder.content.setText(mList.get(position).getContent());
		}

		/*			
		 * text
		 */
		holder.num_collect.setText("收藏  "
				+ mList.get(position).getNum_collect());
		holder.num_comment.setText("回答  "
				+ mList.get(position).getNum_comment());
		holder.time.setText(mList.get(position).getTime());
		holder.user_name.setText(mList.get(position).getUser_name());
		// A blank school or the literal string "null" falls back to the not-set label.
		if (!StringUtils.isEmpty(mList.get(position).getUser_school())
				&& !mList.get(position).getUser_school().equals("null"))
			holder.user_school.setText(mList.get(position).getUser_school());
		else
			holder.user_school.setText("未设置学校");

		// gridView
		if (mList.get(position).getImgs() != null
				&& mList.get(position).getImgs().length > 0) {
			// The grid appears only when the first image name is non-empty; otherwise it is hidden
			// so a recycled row loses its old pictures.
			if (!StringUtils.isEmpty(mList.get(position).getImgs()[0])) {
				holder.gridView.setVisibility(View.VISIBLE);
				holder.gridView.setAdapter(new MyQAImgGridAdapter(mList.get(
						position).getImgs(), mContext));
				// A thumbnail tap opens the pager at that index over the topic's whole image
				// array.
				holder.gridView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int gridView_position, long id) {
								imageBrower(gridView_position, mList.get(
										position).getImgs());
							}
						});
			} else
				holder.gridView.setVisibility(View.GONE);
		} else
			holder.gridView.setVisibility(View.GONE);

		// onClick
		holder.open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The open area, text, name, school and time all lead to showDetail for the
				// position captured at bind time.
				showDetail(position);
			}
		});
		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDetail(position);
			}
		});

		// delete
		if (isDelete) {
			// When isDelete is false the area's visibility is left as inflated.
			holder.delete_mother.setVisibility(View.VISIBLE);
			holder.delete_mother.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses listener, which only the first constructor sets.
					listener.onDelete("2", position, mList.get(position)
							.getId());
				}
			});
		}

		holder.user_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDetail(position);
			}
		});
		holder.user_school.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDetail(position);
			}
		});
		holder.time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDetail(position);
			}
		});
		return convertView;
	}

	/**
	 * The pager reads the expanded addresses from "image_urls" and the starting index from
	 * "image_index".
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	/**
	 * Opens the detail screen first, then reports the open (type 1) for the logged-in user and
	 * this topic without waiting for a result.
	 */
	private void showDetail(int position) {
		UIHelper.showQADetailActivity(mContext, mList.get(position), activity);
		qaMutual(1, appContext.getLoginUid(), mList.get(position).getId());
	}

	/**
	 * @param type
	 *            1:open
	 */
	public static void qaMutual(final int type, final int user_id,
			final int qa_id) {
		// new Handler() binds to the calling thread's Looper, so qaMutual must run on a thread
		// that has one, such as the main thread where the click listeners fire.
		final Handler hanlder = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};

		// The network call runs off the calling thread; msg.what becomes 1 on success or -1 with
		// the AppException in obj before the message is posted to the handler.
		new Thread() {
			Message msg = new Message();

			public void run() {
				try {
					appContext.qaMutual(type, user_id, qa_id);
					msg.what = 1;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				hanlder.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	private static class ViewHolder {
		ImageView user_face, delete;
		TextView user_name, user_school, time, content, num_collect,
				num_comment, college;
		NoScrollGridView gridView;
		LinearLayout open, delete_mother;
	}

}
