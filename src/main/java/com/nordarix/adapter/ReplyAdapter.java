/*
 * Binds the replies to a question into rows showing an optional reply-to line, the author, school,
 * time, body and a like counter. The liked state of each reply is kept in SharedPreferences under
 * "qa_reply_liked_" plus the reply id. getView reads that flag to colour the like button, and
 * replyLike flips it, updates the count in the row and in the list item, then reports the change
 * to the server on a background thread.
 */
package com.nordarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nordarix.R;
import com.nordarix.app.AppConfig;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.Reply;
import com.nordarix.common.StringUtils;
import com.nordarix.widget.RoundImageView;

import java.util.List;

/**
 * 问答 - 回答ListView适配器
 * 
 */
public class ReplyAdapter extends BaseAdapter {
	/**
	 * Each adapter keeps its own list and contexts, so a second question's screen leaves the
	 * first one's rows alone.
	 */
	private List<Reply> list;
	private Context context;
	private AppContext appContext;

	public ReplyAdapter(AppContext appContext, Context context,
			List<Reply> list) {
		super();
		this.context = context;
		this.appContext = appContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, not reply ids.
		return position;
	}

	class ViewHolder {
		RoundImageView user_face;
		TextView user_name;
		TextView user_school;
		ImageButton like_btn;
		TextView like_num;
		LinearLayout like_mother;
		TextView reply_body;
		TextView reply_time;
		TextView tv_at;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_qa_reply, null);
			holder.tv_at = (TextView) convertView
					.findViewById(R.id.item_qa_list_at);
			holder.reply_body = (TextView) convertView
					.findViewById(R.id.item_qa_list_content);
			holder.reply_time = (TextView) convertView
					.findViewById(R.id.item_qa_list_time);

			holder.user_name = (TextView) convertView
					.findViewById(R.id.item_qa_list_user_name);
			holder.user_school = (TextView) convertView
					.findViewById(R.id.item_qa_list_user_school);
			holder.user_face = (RoundImageView) convertView
					.findViewById(R.id.item_qa_list_user_face);

			holder.like_mother = (LinearLayout) convertView
					.findViewById(R.id.item_qa_list_like_mother);
			holder.like_btn = (ImageButton) convertView
					.findViewById(R.id.item_qa_list_like_btn);
			holder.like_num = (TextView) convertView
					.findViewById(R.id.item_qa_list_like_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A non-zero reply_id marks a reply to another person, shown as "回复 name："; otherwise the
		// line is hidden so a recycled row drops it.
		if (list.get(position).getReply_id() != 0) {
			holder.tv_at.setVisibility(View.VISIBLE);
			holder.tv_at.setText("回复 " + list.get(position).getTo_user_name() + "：");
		} else
			holder.tv_at.setVisibility(View.GONE);

		{
			holder.user_name.setText(list.get(position).getUser_name());
			if (!StringUtils.isEmpty(list.get(position).getUser_school())
					&& !list.get(position).getUser_school().equals("null"))
				holder.user_school.setText(list.get(position).getUser_school());
			else
				holder.user_school.setText("未设置学校");
			holder.reply_time.setText(list.get(position).getReply_time());
			// Each "<br>" in the body becomes a newline.
			holder.reply_body.setText(list.get(position).getReply_body()
					.replaceAll("<br>", "\n"));
			DisplayImageOptions options;
			// Same avatar choice by name-hash parity as the question list, but with memory caching
			// off, so these avatars are cached on disc only.
			if (list.get(position).getUser_name().hashCode() % 2 == 0) {
				holder.user_face
						.setImageResource(R.drawable.default_face_male);
				options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.default_face_male)
						.showImageOnFail(R.drawable.default_face_male)
						.cacheInMemory(false).cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY).build();
			} else {
				holder.user_face
						.setImageResource(R.drawable.default_face_female);
				options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.default_face_female)
						.showImageOnFail(R.drawable.default_face_female)
						.cacheInMemory(false).cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY).build();
			}
			ImageLoader.getInstance().displayImage(
					"http://www.school-qa.example/action/api/user_face?face_id="
							+ list.get(position).getUser_face_url(),
					holder.user_face, options);

			// Final copies of this row's views let the click listener update the row that was
			// tapped.
			final TextView mTextViewLikeNum = holder.like_num;
			final ImageButton mImageButtonLikeButton = holder.like_btn;

			// like_num is a string and must be numeric, because the check below parses the shown
			// text with Integer.valueOf and a non-number would throw NumberFormatException here.
			holder.like_num.setText(list.get(position).getLike_num());

			// The liked look comes from the stored flag for this reply id, defaulting to false.
			if (AppConfig.getSharedPreferencesBooleanValue(context,
					"qa_reply_liked_" + list.get(position).getId(), false)) {
				holder.like_btn.setImageResource(R.drawable.like_pressed);
				holder.like_num.setTextColor(context.getResources().getColor(
						R.color.theme_color));
			} else {
				// recycled rows may still show the liked state
				holder.like_btn.setImageResource(R.drawable.like);
				holder.like_num.setTextColor(context.getResources().getColor(
						R.color.text_color_1));
			}

			// 赞
			holder.like_mother.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position and reply id are those captured when the row was bound.
					replyLike(position,
							list.get(position).getId(),
							mImageButtonLikeButton, mTextViewLikeNum);
				}
			});
			// A shown count of zero forces the unliked look, even when the stored flag says liked.
			if (Integer.valueOf("" + mTextViewLikeNum.getText()) == 0) {
				mImageButtonLikeButton.setImageResource(R.drawable.like);
				mTextViewLikeNum.setTextColor(context.getResources().getColor(R.color.text_color_1));
			}
		}

		return convertView;
	}

	/**
	 * Toggles using the count shown in tv (0 if it is not a number) and the stored flag. If liked,
	 * the count drops by one but not below 0, type 2 is chosen and the flag is cleared; "0" stays
	 * 0. If not liked, the count rises by one, type 1 is chosen and the flag is set; "3" becomes
	 * 4. The list item is updated too, so a later redraw shows the new count.
	 */
	public void replyLike(final int position, final int rid,
			ImageButton btn, TextView tv) {
		int like_num_int = 0;
		try {
			like_num_int = Integer.valueOf("" + tv.getText());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		int like_type = 2;

		if (AppConfig.getSharedPreferencesBooleanValue(context,
				"qa_reply_liked_" + rid, false)) {
			like_num_int--;

			if (like_num_int < 0)
				like_num_int = 0;
			list.get(position).setLike_num(like_num_int + "");
			like_type = 2;
			btn.setImageResource(R.drawable.like);
			tv.setTextColor(context.getResources().getColor(R.color.text_color_1));
			tv.setText(String.valueOf(like_num_int));
			AppConfig.setSharedPreferencesBooleanValue(context,
					"qa_reply_liked_" + rid, false);
		} else {
			like_num_int++;

			list.get(position).setLike_num(like_num_int + "");
			like_type = 1;
			btn.setImageResource(R.drawable.like_pressed);
			tv.setTextColor(context.getResources().getColor(R.color.theme_color));
			tv.setText(String.valueOf(like_num_int));
			AppConfig.setSharedPreferencesBooleanValue(context,
					"qa_reply_liked_" + rid, true);
		}

		final int finalType = like_type;
		// The server call starts after the local change; a failure is only printed, and the flag,
		// count and look stay as already changed.
		new Thread() {
			public void run() {
				try {
					appContext.replyLike(finalType, rid);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
