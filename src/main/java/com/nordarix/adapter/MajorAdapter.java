/*
 * Feeds an expandable list in which each MajorType is a group and its Major entries are the
 * children, reading straight from the MajorTypeList it was given. Because it keeps that object,
 * the caller refills it in place and calls notifyDataSetChanged, which then expands every group so
 * all majors stay visible. Group and child ids are plain positions.
 */
package com.nordarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.bean.Major;
import com.nordarix.bean.MajorType;
import com.nordarix.bean.MajorTypeList;

/**
 * 专业列表适配器(右侧)：组为专业类，子项为专业
 */
public class MajorAdapter extends BaseExpandableListAdapter {

	private Context context;
	/** 保存对象本身，调用方原地替换其内容 */
	private MajorTypeList majorTypeList;
	/**
	 * Used only to expand groups after a data change.
	 */
	private ExpandableListView listView;

	public MajorAdapter(Context context, MajorTypeList majorTypeList, ExpandableListView listView) {
		this.context = context;
		this.majorTypeList = majorTypeList;
		this.listView = listView;
	}

	/** 数据变化后展开全部专业类 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		for (int i = 0; i < getGroupCount(); i++) {
			// Runs after the base call so the new group count is used; with 3 groups this expands
			// 0, 1 and 2.
			listView.expandGroup(i);
		}
	}

	@Override
	public int getGroupCount() {
		return majorTypeList.getList().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getGroup(groupPosition).getList().size();
	}

	@Override
	public MajorType getGroup(int groupPosition) {
		return majorTypeList.getList().get(groupPosition);
	}

	@Override
	public Major getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so they are unique only within a group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows keep their inflated layout; the text is set on every call so a reused
			// row never shows a previous group.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_major_major_type, null);
		}
		((TextView) convertView.findViewById(R.id.item_major_majot_type_text)).setText(getGroup(groupPosition)
				.getMajor_type_name());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_major_child, null);
		}
		((TextView) convertView.findViewById(R.id.item_major_child_text)).setText(getChild(groupPosition,
				childPosition).getMajor_name());
		return convertView;
	}

	/** 子项可点击，宿主用onChildClick打开专业 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
