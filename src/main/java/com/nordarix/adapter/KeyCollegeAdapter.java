/*
 * Binds a list of SchoolItem records to rows of the item_keycollege layout for a ListView-style
 * AdapterView. getCount and getItem read straight from the list passed to the constructor. getView
 * inflates a row only when no recycled row is given, caches its child views in a ViewHolder stored
 * as the row's tag, and refills every view from the item at that position on each call. Badge
 * images load asynchronously through the ImageLoader singleton, which has to be initialised before
 * the first row is drawn. The list is held by reference, so later changes to it appear once the
 * owning view is told the data changed.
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nordarix.R;
import com.nordarix.app.AppContext;
import com.nordarix.bean.SchoolItem;
import com.nordarix.common.StringUtils;

import java.util.List;

public class KeyCollegeAdapter extends BaseAdapter {

    /**
     * Backing data, held by reference; getCount calls size() on it, so it must not be null.
     */
    private List<SchoolItem> list;
    private Context context;
    private AppContext appContext;

    public KeyCollegeAdapter(AppContext appContext, Context context,
                             List<SchoolItem> list) {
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
        // The row id is just the position, so an item's id shifts when items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available; otherwise the holder cached as
        // its tag is reused, which avoids repeating the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_keycollege, null);
            holder.img = (ImageView) convertView
                    .findViewById(R.id.item_keycollege_img);
            holder.name = (TextView) convertView
                    .findViewById(R.id.item_keycollege_name);
            holder.motto = (TextView) convertView
                    .findViewById(R.id.item_keycollege_motto);
            holder.tag_211 = (TextView) convertView
                    .findViewById(R.id.item_keycollege_211);
            holder.tag_985 = (TextView) convertView
                    .findViewById(R.id.item_keycollege_985);
            holder.tag_type = (TextView) convertView
                    .findViewById(R.id.item_keycollege_type);
            holder.tag_location = (TextView) convertView
                    .findViewById(R.id.item_keycollege_location);
            holder.ranking = (TextView) convertView
                    .findViewById(R.id.item_keycollege_ranking);
            holder.xinzhi = (TextView) convertView
                    .findViewById(R.id.item_keycollege_xinzhi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset to the placeholder first, since a recycled row may still show the previous
        // school's badge until the new one arrives.
        holder.img.setImageResource(R.drawable.default_img_loading_school_badge);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image_loading)
                .showImageOnFail(R.drawable.image_loading).cacheInMemory(false)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // The badge is requested by school_type and school_id; with these options an empty URI or
        // a failed load shows image_loading, results are cached on disc only, and the image is
        // scaled exactly to the view.
        ImageLoader.getInstance().displayImage(
                "http://www.unihub.example/action/api/school_badge?school_type="
                        + list.get(position).getSchool_type() + "&school_id="
                        + list.get(position).getSchool_id(), holder.img,
                options);
        holder.name.setText(list.get(position).getSchool_name());
        holder.motto.setText(list.get(position).getSchool_motto());
        // Each visibility is set on both branches because recycled rows keep state from earlier
        // items; getTag_211 and getTag_985 must be non-null, and any value other than "0" shows
        // the tag.
        if (list.get(position).getTag_211().equals("0")) {
            holder.tag_211.setVisibility(View.GONE);
        } else {
            holder.tag_211.setVisibility(View.VISIBLE);
        }
        if (list.get(position).getTag_985().equals("0")) {
            holder.tag_985.setVisibility(View.GONE);
        } else {
            holder.tag_985.setVisibility(View.VISIBLE);
        }
        // This check runs after the two tag checks and overrides them: for school_type 2 both tags
        // are hidden whatever their values, and the xinzhi label is shown with its text chosen by
        // whether tag_985 equals "0". Example: tag_211 "1", tag_985 "1" and type 2 give no 211 or
        // 985 tag and the second label.
        if (list.get(position).getSchool_type() == 2) {
            holder.tag_211.setVisibility(View.GONE);
            holder.tag_985.setVisibility(View.GONE);
            holder.xinzhi.setVisibility(View.VISIBLE);
            // 0民办1公办
            if (list.get(position).getTag_985().equals("0")) {
                holder.xinzhi.setText("民办");
            } else {
                holder.xinzhi.setText("公办");
            }
        }else{
        	holder.xinzhi.setVisibility(View.GONE);
        }

        // StringUtils.isEmpty decides whether the type and location tags appear; when empty they
        // are GONE, so they take no space in the row.
        if (!StringUtils.isEmpty(list.get(position).getTag_type())) {
            holder.tag_type.setVisibility(View.VISIBLE);
            holder.tag_type.setText(list.get(position).getTag_type());
        } else {
            holder.tag_type.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(list.get(position).getTag_location())) {
            holder.tag_location.setVisibility(View.VISIBLE);
            holder.tag_location.setText(list.get(position).getTag_location());
        } else {
            holder.tag_location.setVisibility(View.GONE);
        }
        // Ranks 1 to 3 get their own background and empty text, cleared so a recycled row does not
        // keep an old number; any other rank, including 0 or negatives, uses keycollege_other with
        // the number as text, e.g. rank 12 shows "12".
        if (list.get(position).getRanking() == 1) {
            holder.ranking.setText("");
            holder.ranking.setBackgroundResource(R.drawable.keycollege_1);
        } else if (list.get(position).getRanking() == 2) {
            holder.ranking.setText("");
            holder.ranking.setBackgroundResource(R.drawable.keycollege_2);
        } else if (list.get(position).getRanking() == 3) {
            holder.ranking.setText("");
            holder.ranking.setBackgroundResource(R.drawable.keycollege_3);
        } else {
            holder.ranking.setBackgroundResource(R.drawable.keycollege_other);
            holder.ranking.setText(String.valueOf(list.get(position)
                    .getRanking()));
        }
        return convertView;
    }

    /**
     * Caches one row's child views; one instance lives in each inflated row's tag.
     */
    class ViewHolder {
        ImageView img;
        TextView name;
        TextView motto;
        TextView tag_211;
        TextView tag_985;
        TextView tag_type;
        TextView tag_location;
        TextView ranking;
        TextView xinzhi;
    }


}
