/*
 * Shows a set of image addresses one per page in a swipeable pager, starting at a given index,
 * with a "current/total" label. onCreate reads the addresses and start index from the launching
 * Intent. It then attaches an adapter that makes and loads an ImageView only for pages the pager
 * asks for, and keeps the label up to date from the page-change listener.
 */
package com.nordarix.widget.image_explorer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordarix.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全屏看图：左右滑动浏览"image_urls"中的图片，从"image_index"那张开始，底部显示“第几张/共几张”
 */
public class ImagePagerActivity extends Activity {
	private ViewPager mPager;
	private TextView mIndicator;
	/**
	 * Filled from the "image_urls" extra before the adapter is attached; the adapter and the label
	 * both read its length.
	 */
	private String[] urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail_pager);
		urls = getIntent().getStringArrayExtra("image_urls");
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (TextView) findViewById(R.id.indicator);
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImagePagerActivity.this);
				ImageLoader.getInstance().displayImage(urls[position], imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages are dropped, not reused, so going back to a page builds a new ImageView
				// and loads it again.
				container.removeView((View) object);
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		mPager.setCurrentItem(index);
		// When the index is 0, that item is already current and no page change is reported, so
		// this direct call sets the label; with index 1 of 3 urls it reads "2/3".
		showIndicator(index);
	}

	private void showIndicator(int position) {
		mIndicator.setText((position + 1) + "/" + urls.length);
	}
}
