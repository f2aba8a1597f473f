/*
 * Grid adapter that turns an array of full image addresses into cells. Each cell's layout is
 * inflated once and then reused through convertView, and the shared ImageLoader fills the
 * ImageView found by imageId, caching in memory and on disk with exact scaling. Subclasses pass
 * their own layout and image ids through the protected constructor.
 */
package com.nordarix.widget.image_explorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nordarix.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 相册九宫格：每格显示一张网络图片(完整地址)
 */
public class MyGridAdapter extends BaseAdapter {
	private String[] files;
	private LayoutInflater mInflater;
	private int layoutId;
	private int imageId;
	/**
	 * One options object serves every cell of this adapter.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY).build();

	public MyGridAdapter(String[] files, Context context) {
		this(files, context, R.layout.image_explorer_gridview_item, R.id.album_image);
	}

	protected MyGridAdapter(String[] files, Context context, int layoutId, int imageId) {
		this.files = files;
		this.mInflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		this.imageId = imageId;
	}

	@Override
	public int getCount() {
		return files.length;
	}

	@Override
	public String getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new cell is inflated; a recycled one is loaded again with the address for its new
		// position.
		if (convertView == null) {
			convertView = mInflater.inflate(layoutId, parent, false);
		}
		ImageLoader.getInstance().displayImage(getItem(position), (ImageView) convertView.findViewById(imageId), options);
		return convertView;
	}
}
