/*
 * Adds load-more to a pull-to-refresh layout by watching its ListView child for scrolls and upward
 * drags that reach the last item. Touch events still go to the parent class, so pull-to-refresh
 * keeps working.
 */
package com.nordarix.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新(SwipeRefreshLayout)，并在内部的ListView滑到底部或在底部上拉时通知OnLoadListener加载更多。
 * 加载开始时进入加载状态，调用者用setLoading(false)结束。
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
	private ListView mListView;
	private OnLoadListener mOnLoadListener;
	private boolean isLoading = false;
	private int mScrollState = SCROLL_STATE_IDLE;
	private float mYDown;

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 找到内部的ListView
		for (int i = 0; i < getChildCount(); i++) {
			// Only direct ListView children are found; if there are several, the last one is kept,
			// though each gets this scroll listener.
			if (getChildAt(i) instanceof ListView) {
				mListView = (ListView) getChildAt(i);
				mListView.setOnScrollListener(this);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// An upward drag longer than the touch slop counts. With a slop of 24, down at 800 and up
		// at 700 gives 100, which triggers a bottom check.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mYDown = event.getRawY();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				&& mYDown - event.getRawY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			// 上拉(列表不满一屏时不会滚动)
			loadIfAtBottom();
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 只在用户滑动时加载，数据变化引起的回调不算
		if (mScrollState != SCROLL_STATE_IDLE)
			loadIfAtBottom();
	}

	private void loadIfAtBottom() {
		// Loading is marked before onLoad runs, so scroll callbacks during the load do nothing
		// until setLoading(false). For example, with 20 items a last visible position of 19
		// triggers it.
		if (mListView != null && mOnLoadListener != null && !isLoading && !isRefreshing() && mListView.getCount() > 0
				&& mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
			setLoading(true);
			mOnLoadListener.onLoad();
		}
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	public void setLoading(boolean loading) {
		isLoading = loading;
	}

	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * 加载更多的监听器
	 */
	public interface OnLoadListener {
		public void onLoad();
	}
}
