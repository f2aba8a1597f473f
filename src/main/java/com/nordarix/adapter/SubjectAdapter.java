/*
 * Lists subject categories and highlights the one at selectItem with a white background, active
 * text color and a visible marker, while every other row gets the normal colors and a hidden
 * marker. The selected index is a row position, not an id.
 */
package com.nordarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.bean.Subject;

import java.util.ArrayList;

/**
 * 专业门类列表适配器(左侧)，选中的门类高亮
 */
public class SubjectAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Subject> list;
	/**
	 * Defaults to 0, so the first row is highlighted until setSelectItem is called.
	 */
	private int selectItem;

	public SubjectAdapter(Context context, ArrayList<Subject> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only stores the index and redraws nothing, so the highlight moves only when getView runs
	 * again, for example after notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_major_subject, null);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.item_major_subject_ll);
			holder.tag = convertView.findViewById(R.id.item_major_subject_tag);
			holder.text = (TextView) convertView.findViewById(R.id.item_major_subject_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(list.get(position).getSubject_name());
		// 选中项：白底、蓝字、左侧标记；行会复用，两种状态都要设置
		if (position == selectItem) {
			holder.ll.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.text.setTextColor(context.getResources().getColor(R.color.item_major_subject_active));
			holder.tag.setVisibility(View.VISIBLE);
		} else {
			holder.ll.setBackgroundColor(context.getResources().getColor(R.color.item_major_subject_ll_normal));
			holder.text.setTextColor(context.getResources().getColor(R.color.item_major_subject_normal));
			// INVISIBLE keeps the marker's space in the layout, unlike GONE.
			holder.tag.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll;
		View tag;
		TextView text;
	}
}
