/*
 * Binds SchoolItem records to rows of the item_province_college layout, with the same badge, name,
 * motto and tag logic as a key-college row but without a ranking and with an optional delete area.
 * Each getView reuses the ViewHolder cached in the row's tag and resets every tag's visibility
 * from the item. When isDelete is true, a click on the delete area sends the fixed type code "1",
 * the position and the school id to an onDeleteListener. Only the Activity constructor sets that
 * listener, by casting the activity.
 */
package com.nordarix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nordarix.R;
import com.nordarix.app.AppContext;
import com.nordarix.bean.SchoolItem;
import com.nordarix.common.StringUtils;

import java.util.List;

public class ProvinceCollegeAdapter extends BaseAdapter {

    /**
     * Held by reference; must not be null, since getCount calls size() on it.
     */
    private List<SchoolItem> list;
    private Context context;
    private AppContext appContext;
    private boolean isDelete = false;
    /**
     * Null after the first constructor; delete clicks call it, so deletion needs the Activity
     * constructor.
     */
    private onDeleteListener listener;

    public ProvinceCollegeAdapter(AppContext appContext, Context context,
                                  List<SchoolItem> list, boolean isDelete) {
        this.context = context;
        this.appContext = appContext;
        this.list = list;
        this.isDelete = isDelete;
    }

    public ProvinceCollegeAdapter(Activity activity, AppContext appContext,
                                  Context context, List<SchoolItem> list, boolean isDelete) {
        this.context = context;
        this.appContext = appContext;
        this.list = list;
        // Throws ClassCastException if the activity does not implement onDeleteListener.
        this.listener = (onDeleteListener) activity;
        this.isDelete = isDelete;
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
        // Ids are plain positions and shift when items move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up the child views only for a fresh row; a recycled row supplies its
        // holder through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_province_college, null);
            holder.img = (ImageView) convertView
                    .findViewById(R.id.item_province_keycollege_img);
            holder.name = (TextView) convertView
                    .findViewById(R.id.item_province_keycollege_name);
            holder.motto = (TextView) convertView
                    .findViewById(R.id.item_province_keycollege_motto);
            holder.tag_211 = (TextView) convertView
                    .findViewById(R.id.item_province_keycollege_211);
            holder.tag_985 = (TextView) convertView
                    .findViewById(R.id.item_province_keycollege_985);
            holder.tag_xinzhi = (TextView) convertView
                    .findViewById(R.id.item_province_keycollege_xinzhi);
            holder.tag_type = (TextView) convertView
                    .findViewById(R.id.item_province_keycollege_type);
            holder.tag_location = (TextView) convertView
                    .findViewById(R.id.item_province_keycollege_location);
            holder.delete_mother = (LinearLayout) convertView
                    .findViewById(R.id.item_province_keycollege_delete_mother);
            holder.delete = (ImageView) convertView
                    .findViewById(R.id.item_province_keycollege_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset to the placeholder so a recycled row does not briefly show another school's badge.
        holder.img.setImageResource(R.drawable.default_img_loading_school_badge);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image_loading)
                .showImageOnFail(R.drawable.image_loading).cacheInMemory(false)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // The badge is requested by school_type and school_id; image_loading covers an empty URI
        // or a failure, caching is on disc only and scaling is exact.
        ImageLoader.getInstance().displayImage(
                "http://www.unihub.example/action/api/school_badge?school_type="
                        + list.get(position).getSchool_type() + "&school_id="
                        + list.get(position).getSchool_id(), holder.img,
                options);
        holder.name.setText(list.get(position).getSchool_name());
        holder.motto.setText(list.get(position).getSchool_motto());
        // Both branches set visibility because rows are recycled; getTag_211 and getTag_985 must
        // be non-null, and any value but "0" shows the tag.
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
        // Runs after the tag checks and overrides them: for school_type 2 the 211 and 985 tags are
        // always hidden and the xinzhi label is shown instead.
        if (list.get(position).getSchool_type() == 2) {
            holder.tag_211.setVisibility(View.GONE);
            holder.tag_985.setVisibility(View.GONE);
            holder.tag_xinzhi.setVisibility(View.VISIBLE);
            // tag_985 is parsed as an int here, so for school_type 2 it must be a numeric string;
            // a non-numeric value throws NumberFormatException. "0" or "00" parse to 0 and give
            // the first label, while "1" gives the second.
            int xinzhi = Integer.valueOf(list.get(position).getTag_985());
            // 0民办1公办
            if (xinzhi == 0) {
                holder.tag_xinzhi.setText("民办");
            } else {
                holder.tag_xinzhi.setText("公办");
            }
        } else {
            holder.tag_xinzhi.setVisibility(View.GONE);
        }

        // StringUtils.isEmpty decides whether the type and location tags appear; empty ones are
        // GONE and take no space.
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
        // The delete area is only ever made VISIBLE here. The listener is attached on each bind
        // and reads list.get(position) at click time, so it uses the item at that index when
        // clicked.
        if (isDelete) {
            holder.delete_mother.setVisibility(View.VISIBLE);
            holder.delete_mother.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onDeleteProvince("1", position, list.get(position)
                            .getSchool_id());
                }
            });
        }
        return convertView;
    }

    /**
     * Caches one row's child views, kept in the row's tag.
     */
    class ViewHolder {
        ImageView img;
        TextView name;
        TextView motto;
        TextView tag_211;
        TextView tag_985;
        TextView tag_xinzhi;
        TextView tag_type;
        TextView tag_location;
        LinearLayout delete_mother;
        ImageView delete;
    }

    /**
     * Receives delete clicks with a type code, the row position and the school id.
     */
    public interface onDeleteListener {
        public void onDeleteProvince(String type, int position, int school_id);
    }

}
