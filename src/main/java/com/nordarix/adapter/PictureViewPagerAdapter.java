/*
 * Serves a list of ImageViews to a ViewPager, one page per view, using the view itself as the page
 * key.
 */
package com.nordarix.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 首页图片轮播适配器：每页就是列表中的一个ImageView
 */
public class PictureViewPagerAdapter extends PagerAdapter {

	/** 按引用保存，图片在构造之后才加入 */
	private ArrayList<ImageView> list;

	public PictureViewPagerAdapter(ArrayList<ImageView> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same ImageView object is added and returned, so isViewFromObject can compare by
		// identity; destroyItem removes it so it can be added again later.
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
