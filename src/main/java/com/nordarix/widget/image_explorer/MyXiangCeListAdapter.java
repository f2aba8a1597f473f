/*
 * Backs a list with one row that holds a non-scrolling grid of an album's images. getView inflates
 * or reuses the row through a ViewHolder tag, turns each album path into a full URL, and hands the
 * URLs to a MyGridAdapter. A tap on a grid cell passes the whole URL array and the tapped index to
 * ImagePagerActivity.
 */
package com.nordarix.widget.image_explorer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.nordarix.R;
import com.nordarix.bean.PhotoAlbum;

public class MyXiangCeListAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;

    private PhotoAlbum pa;

    public MyXiangCeListAdapter(Context context, PhotoAlbum pa) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.pa = pa;
    }

	@Override
	public int getCount() {
		// There is always one row; the album's photos are laid out inside that row's grid rather
		// than as separate rows.
		return 1;
	}

	@Override
	public String getItem(int position) {
		// Indexes the album's path list directly by the row position.
		return pa.getUrls().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String[] urls;
		ViewHolder holder;
		// A null convertView means no recycled row, so the layout is inflated and its grid cached
		// in the tag; otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_xiangce, null);
			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.item_xiangce_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/** 数据处理 */
        if(pa != null){
            urls = new String[pa.getUrls().size()];
            for (int i = 0; i < pa.getUrls().size(); i++) {
                urls[i] = "http://www.photos.example/action/api/college_photo"+pa.getUrls().get(i);
                Log.v("urls[i]", urls[i]);
            }

            // An album with no paths yields an empty array, so the grid is hidden instead of
            // showing an empty adapter.
            if (urls != null && urls.length > 0) {
                holder.gridView.setVisibility(View.VISIBLE);
                holder.gridView.setAdapter(new MyGridAdapter(urls, mContext));
                /** gridView的Item的监听 */
                holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                        // The click position indexes the same urls array; for example, tapping the
                        // third cell opens the pager at index 2.
                        imageBrower(position, urls);
                    }
                });
            } else {
                holder.gridView.setVisibility(View.GONE);
            }
        }

		return convertView;
	}

	private void imageBrower(final int position, final String[] urls) {
		final Intent i = new Intent(mContext, ImagePagerActivity.class);
		i.putExtra("image_urls", urls);
		i.putExtra("image_index", position);
		mContext.startActivity(i);
	}

	public static class ViewHolder {
		NoScrollGridView gridView;

		public ViewHolder() {
			mGridView = gridView;
		}
	}

	public static NoScrollGridView mGridView = null;
}
