/*
 * Question-image grid with its own layout that shows only the leading run of real addresses.
 */
package com.nordarix.widget.image_explorer;

import android.content.Context;

import com.nordarix.R;

/**
 * 问答的图片格子。没有图片的位置地址以“pn=”结尾，从第一个这样的位置起不再显示，
 * 所以格子的位置就是图片数组的下标。
 */
public class MyQAImgGridAdapter extends MyGridAdapter {

	public MyQAImgGridAdapter(String[] files, Context context) {
		super(files, context, R.layout.image_explorer_gridview_item_qa, R.id.album_image_qa);
	}

	@Override
	public int getCount() {
		int count = 0;
		// Example: {"a.jpg", "b=", "c.jpg"} gives 1, so entries after the first "=" are never
		// shown.
		while (count < super.getCount() && !getItem(count).endsWith("=")) {
			count++;
		}
		return count;
	}
}
