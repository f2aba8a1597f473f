/*
 * Lists News items as rows of the item_news layout, showing title, source, time and a thumbnail
 * loaded through the ImageLoader singleton. When isDelete is true each row shows a delete area
 * whose click goes to an onDeleteListener, which only the Activity constructor sets, by casting
 * the activity. newsMutual runs appContext.newsMutual on a background thread and reports the
 * outcome as a toast through a Handler bound to the calling thread.
 */
package com.nordarix.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordarix.R;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.News;
import com.nordarix.common.UIHelper;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private List<News> list;
    private Context context;
    private AppContext appContext;
    /**
     * Fixed at construction; decides whether rows expose the delete area.
     */
    private boolean isDelete = false;
    /**
     * Null after the first constructor; a delete click calls it, so deletion needs the Activity
     * constructor.
     */
    private onDeleteListener listener;

    public NewsAdapter(AppContext appContext, Context context,
                       List<News> list, boolean isDelete) {
        this.context = context;
        this.appContext = appContext;
        this.list = list;
        this.isDelete = isDelete;
    }

    public NewsAdapter(Activity activity, AppContext appContext,
                       Context context, List<News> list, boolean isDelete) {
        this.context = context;
        this.appContext = appContext;
        this.list = list;
        this.isDelete = isDelete;
        // Throws ClassCastException when the activity does not implement onDeleteListener.
        listener = (onDeleteListener) activity;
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
        // The position doubles as the id, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_news, null);
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.item_news_tv_title);
            holder.iv_img = (ImageView) convertView
                    .findViewById(R.id.item_news_iv_img);
            holder.tv_info_source = (TextView) convertView
                    .findViewById(R.id.item_news_tv_info_source);
            holder.tv_info_time = (TextView) convertView
                    .findViewById(R.id.item_news_tv_info_time);
            holder.delete_mother = (LinearLayout) convertView
                    .findViewById(R.id.item_news_delete_mother);
            holder.delete = (ImageView) convertView
                    .findViewById(R.id.item_news_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(list.get(position).getTitle());
        holder.tv_info_source.setText("来源：" + list.get(position).getSource());
        holder.tv_info_time.setText(list.get(position).getTime());

        // The placeholder is set before loading because a recycled row could still hold the
        // previous item's image.
        holder.iv_img.setImageResource(R.drawable.default_img_loading);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_img_loading)
                .showImageOnFail(R.drawable.default_img_loading)
                .cacheInMemory(true).cacheOnDisc(true).build();
        // The path from getImg_url is appended to the fixed host; these options cache in memory as
        // well as on disc. Any exception from displayImage is caught and logged, so the row is
        // still returned.
        try {
            ImageLoader.getInstance().displayImage(
                    "http://www.unihub.example" + list.get(position).getImg_url(),
                    holder.iv_img, options);
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("OOM", "OOM");
        }
        // The click listener reads list.get(position) when clicked, not when bound, so it uses
        // whatever item is at that index then; it passes the fixed type code "3", the position and
        // the news id.
        if (isDelete) {
            holder.delete_mother.setVisibility(View.VISIBLE);
            holder.delete_mother.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onDeleteNews("3", position, list.get(position)
                            .getId());
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_info_source;
        TextView tv_info_time;
        ImageView iv_img;
        LinearLayout delete_mother;
        ImageView delete;
    }

    /**
     * Receives delete clicks with a type code, the row position and the item id.
     */
    public interface onDeleteListener {
        public void onDeleteNews(String type, int position, int news_id);
    }

    /**
     * Only type 3 produces a toast; other types run the call silently. Must be called on a thread
     * with a Looper, because new Handler() binds to the calling thread's Looper and throws without
     * one.
     */
    public void newsMutual(final int type, final int user_id, final int news_id) {
        final Handler hanlder = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what is 1 after a normal return and -1 after an AppException, which is also put
                // in obj.
                if (msg.what == 1) {
                    if (type == 3) {
                        UIHelper.ToastMessage(context, "收藏成功");
                    }
                } else {
                    if (type == 3) {
                        UIHelper.ToastMessage(context, "收藏失败，请重试");
                    }
                }
            }

        };

        // The Message is created with the thread object and sent once after the call finishes, so
        // handleMessage runs on the caller's thread, not this one.
        new Thread() {
            Message msg = new Message();

            public void run() {
                try {
                    appContext.newsMutual(type, user_id, news_id);
                    msg.what = 1;
                } catch (AppException e) {
                    e.printStackTrace();
                    msg.what = -1;
                    msg.obj = e;
                }
                hanlder.sendMessage(msg);
            }
        }.start();
    }

}
