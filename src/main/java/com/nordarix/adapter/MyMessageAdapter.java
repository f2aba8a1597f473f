/*
 * Shows a list of QATopic replies as rows of the item_mymessage layout. getView reuses a
 * ViewHolder cached in each row's tag, fills in the reply's text, time, author name and school,
 * and loads the author's face through the ImageLoader singleton. The reply's source line is
 * formatted in one of two ways, with a special form for sources starting with
 * PostQA.COLLEGE_PAGE_FLAG.
 */
package com.nordarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nordarix.R;
import com.nordarix.activity.PostQA;
import com.nordarix.app.AppContext;
import com.nordarix.bean.QATopic;

import java.util.List;

public class MyMessageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<QATopic> mList;
	/**
	 * Static, so every instance shares the context of the most recently constructed adapter.
	 */
	private static Context mContext;
	private static AppContext appContext;

	public MyMessageAdapter(Context context, List<QATopic> dataList) {
		this.mInflater = LayoutInflater.from(context);
		mContext = context;
		mList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public QATopic getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the topic's own id, so it stays with the item when positions change.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_mymessage, null);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_mymessage_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_mymessage_time);
			holder.user_face = (ImageView) convertView
					.findViewById(R.id.item_mymessage_user_face);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.item_mymessage_user_name);
			holder.user_school = (TextView) convertView
					.findViewById(R.id.item_mymessage_user_school);
			holder.source = (TextView) convertView
					.findViewById(R.id.item_mymessage_source);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		QATopic bean = getItem(position);
		DisplayImageOptions options;
		// The parity of the user name's hash picks the male or female default face, used as
		// placeholder, empty-URI and failure image. hashCode can be negative, and a negative odd
		// hash leaves -1, which also takes the female branch, e.g. -3 % 2 is -1. getUser_name must
		// not be null.
		if (bean.getUser_name().hashCode() % 2 == 0) {
			holder.user_face.setImageResource(R.drawable.default_face_male);
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_face_male)
					.showImageOnFail(R.drawable.default_face_male)
					.cacheInMemory(false).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY).build();
		} else {
			holder.user_face.setImageResource(R.drawable.default_face_female);
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_face_female)
					.showImageOnFail(R.drawable.default_face_female)
					.cacheInMemory(false).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY).build();
		}
		// The face is fetched by the reply_user_face id, cached on disc only and scaled exactly to
		// the view; the default face set above stays until it loads.
		ImageLoader.getInstance()
				.displayImage(
						"http://www.unihub.example/action/api/user_face?face_id="
								+ bean.getReply_user_face(), holder.user_face,
						options);

		holder.content.setText(bean.getReply_content());
		holder.time.setText(bean.getReply_time());
		holder.user_name.setText(bean.getReply_user_name());
		holder.user_school.setText(bean.getReply_user_school());

		// Replies on a college page carry a marker prefix. Their source is expected as
		// "x#<int>#<collegeId>#<collegeName>#<text>". Fewer than five '#'-separated parts throw
		// ArrayIndexOutOfBoundsException. A non-numeric second part throws NumberFormatException.
		if (bean.getReply_source()
				.startsWith(PostQA.COLLEGE_PAGE_FLAG)) {
			String[] args = bean.getReply_source().split("#");
			int id = Integer.valueOf(args[1]);
			String collegeId = args[2];
			String collegeName = args[3];
			String content = args[4];
			// Only the college name and the text reach the row, the name framed by '#' marks and
			// the text quoted.
			holder.source.setText("回复： #" + collegeName + "# “" + content+"”");
		} else {
			// Any other source is shown whole in quotes; getReply_source must be non-null for the
			// startsWith check above.
			holder.source.setText("回复：“"
					+ bean.getReply_source() + "”");
		}
		return convertView;
	}

	/**
	 * Holds one row's child views; being static it keeps no reference to the adapter.
	 */
	private static class ViewHolder {
		TextView content;
		TextView time;
		ImageView user_face;
		TextView user_name;
		TextView user_school;
		TextView source;
	}
}
