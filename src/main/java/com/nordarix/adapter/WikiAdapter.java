/*
 * Shows wiki entries as rows with a title and an image loaded asynchronously by the shared
 * ImageLoader, reusing rows through a ViewHolder kept in the view tag.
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
import com.nordarix.R;
import com.nordarix.bean.Wiki;

import java.util.List;

/**
 * 高考百科列表适配器
 */
public class WikiAdapter extends BaseAdapter {

	private Context context;
	private List<Wiki> list;

	/** 调用方只传isDelete=false，不带删除按钮 */
	public WikiAdapter(Context context, List<Wiki> list, boolean isDelete) {
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wiki, null);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.item_wiki_iv_img);
			holder.tv_title = (TextView) convertView.findViewById(R.id.item_wiki_tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The title is set on every bind so a reused row shows the current entry.
		holder.tv_title.setText(list.get(position).getTitle());

		// 先显示占位图，避免复用的行显示上一条的图片
		holder.iv_img.setImageResource(R.drawable.default_img_loading);
		// New options are built on each bind; both an empty address and a failed load fall back to
		// the loading placeholder, and results are cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_img_loading)
				.showImageOnFail(R.drawable.default_img_loading)
				.cacheInMemory(true).cacheOnDisc(true).build();
		// The image address is a fixed server path with the entry's img_url appended as is,
		// without URL encoding.
		ImageLoader.getInstance().displayImage(
				"http://www.campus-app.example/action/api/wiki_photo?url=" + list.get(position).getImg_url(),
				holder.iv_img, options);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_img;
		TextView tv_title;
	}

	/**
	 * 由宿主Activity实现，删除一条百科收藏
	 */
	public interface onDeleteWikiListener {
		public void onDeleteWiki(String type, int position, int id);
	}
}
