/*
 * Binds each Major in the list it was given to a row showing its name and its level text, reusing
 * rows through a ViewHolder kept in the view tag; the list is held by reference, so changes to it
 * appear after notifyDataSetChanged.
 */
package com.nordarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.bean.Major;

import java.util.List;

/**
 * 搜索专业结果列表适配器：专业名称和层次(本科/专科)
 */
public class SearchMajorAdapter extends BaseAdapter {

	private Context context;
	private List<Major> list;

	public SearchMajorAdapter(Context context, List<Major> list) {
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
		// A new row gets its holder stored as the tag; a recycled row reads it back, skipping the
		// findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_major, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_search_major_name);
			holder.type = (TextView) convertView.findViewById(R.id.item_search_major_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getMajor_name());
		holder.type.setText(list.get(position).getMajor_type());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView type;
	}
}
