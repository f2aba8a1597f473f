/*
 * Binds school search results to rows showing the name, motto, tags, admission score, rate and
 * batch, plus a badge image loaded by school type and id. Tag visibility follows the item fields:
 * the 211 and 985 labels hide on "0", type and location hide when empty, and school type 2 swaps
 * the 211/985 labels for a public/private label.
 */
package com.nordarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordarix.R;
import com.nordarix.app.AppContext;
import com.nordarix.bean.SchoolItem;
import com.nordarix.common.StringUtils;

import java.util.List;

/**
 * 录取分数查询首页搜索结果列表适配器
 * 
 */
public class SearchScoreAdapter extends BaseAdapter {
	private List<SchoolItem> list;
	@SuppressWarnings("unused")
	private AppContext appContext;
	private Context context;

	public SearchScoreAdapter(AppContext appContext, Context context,
			List<SchoolItem> list) {
		super();
		this.context = context;
		this.appContext = appContext;
		this.list = list;
	}

	/**
	 * Caches the row's child views so lookups run once per inflated row.
	 */
	class ViewHolder {
		TextView name, motto, tag_211, tag_985, tag_type,
				tag_location, xinzhi, luqufen, luqulv, pici;
		ImageView img;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_search_score, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_search_score_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_search_score_name);
			holder.motto = (TextView) convertView
					.findViewById(R.id.item_search_score_motto);
			holder.tag_211 = (TextView) convertView
					.findViewById(R.id.item_search_score_211);
			holder.tag_985 = (TextView) convertView
					.findViewById(R.id.item_search_score_985);
			holder.tag_type = (TextView) convertView
					.findViewById(R.id.item_search_score_type);
			holder.tag_location = (TextView) convertView
					.findViewById(R.id.item_search_score_location);
			holder.xinzhi = (TextView) convertView
					.findViewById(R.id.item_search_score_xinzhi);
			holder.luqufen = (TextView) convertView
					.findViewById(R.id.item_search_score_lqf);
			holder.luqulv = (TextView) convertView
					.findViewById(R.id.item_search_score_lql);
			holder.pici = (TextView) convertView
					.findViewById(R.id.item_search_score_pc);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(list.get(position).getSchool_name());
		holder.motto.setText(list.get(position).getSchool_motto());
		// The tag strings must be non-null, since equals is called on them; any value other than
		// "0" shows the label.
		if (list.get(position).getTag_211().equals("0"))
			holder.tag_211.setVisibility(View.GONE);
		else
			holder.tag_211.setVisibility(View.VISIBLE);
		if (list.get(position).getTag_985().equals("0"))
			holder.tag_985.setVisibility(View.GONE);
		else
			holder.tag_985.setVisibility(View.VISIBLE);
		// For school type 2 the 211/985 labels are hidden even if set, and tag_985 picks the
		// ownership label instead: "0" gives 民办, anything else 公办. Other types hide that label so
		// a recycled row doesn't keep it.
		if (list.get(position).getSchool_type() == 2) {
			holder.tag_211.setVisibility(View.GONE);
			holder.tag_985.setVisibility(View.GONE);
			holder.xinzhi.setVisibility(View.VISIBLE);
			if (list.get(position).getTag_985().equals("0"))
				holder.xinzhi.setText("民办");
			else
				holder.xinzhi.setText("公办");
		} else
			holder.xinzhi.setVisibility(View.GONE);

		// Each optional tag is hidden when empty so a recycled row doesn't show the previous
		// school's value.
		if (!StringUtils.isEmpty(list.get(position).getTag_type())) {
			holder.tag_type.setVisibility(View.VISIBLE);
			holder.tag_type.setText(list.get(position).getTag_type());
		} else
			holder.tag_type.setVisibility(View.GONE);
		
		if (!StringUtils.isEmpty(list.get(position).getTag_location())) {
			holder.tag_location.setVisibility(View.VISIBLE);
			holder.tag_location.setText(list.get(position).getTag_location());
		} else
			holder.tag_location.setVisibility(View.GONE);
		
		// Appending an empty string turns the score into text; a bare int passed to setText would
		// select the resource-id overload.
		holder.luqufen.setText(list.get(position).getScore() + "");
		holder.luqulv.setText(list.get(position).getRate());
		holder.pici.setText(list.get(position).getPici());

		// The badge is requested with school_type and school_id as query values, using the
		// loader's default display options since none are passed.
		ImageLoader.getInstance().displayImage(
				"http://www.school-qa.example/action/api/school_badge?school_type="
						+ list.get(position).getSchool_type()
						+ "&school_id=" + list.get(position).getSchool_id(),
				holder.img);

		return convertView;
	}
}
