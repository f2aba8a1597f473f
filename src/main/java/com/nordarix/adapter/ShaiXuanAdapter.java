/*
 * Shows filter options as text rows, choosing a centered or left-aligned layout once per adapter
 * by mode, and colors each row by whether its item is selected.
 */
package com.nordarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.activity.Search.ShaiXuanItem;

import java.util.List;

/**
 * 筛选项列表适配器，选中的条目高亮显示
 */
public class ShaiXuanAdapter extends BaseAdapter {

	/** 1:左对齐(搜索页) 2:居中(批次线页) */
	private static final int MODE_CENTER = 2;

	private Context context;
	private List<ShaiXuanItem> list;
	private int mode;

	public ShaiXuanAdapter(Context context, List<ShaiXuanItem> list, int mode) {
		this.context = context;
		this.list = list;
		this.mode = mode;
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
		TextView text;
		if (convertView == null) {
			// Any mode other than 2 falls back to the left-aligned layout; since mode never
			// changes, a recycled row always has the layout this adapter inflates.
			if (mode == MODE_CENTER) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_search_shaixuan_center, null);
				text = (TextView) convertView.findViewById(R.id.item_search_center_shaixuan_text);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_search_shaixuan, null);
				text = (TextView) convertView.findViewById(R.id.item_search_shaixuan_text);
			}
			// The tag holds the TextView directly rather than a holder object.
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		// Text and color are both set on every bind, so a recycled row does not keep the previous
		// item's label or selection color.
		text.setText(list.get(position).getText());
		// 选中项与未选中项颜色不同
		text.setTextColor(context.getResources().getColor(
				list.get(position).isSelected() ? R.color.search_tab_color : R.color.text_color_1));
		return convertView;
	}
}
