/*
 * A vertical picker that draws the current item centered between two lines, with its neighbours
 * above and below. It moves by one item each time a drag passes an item's height. One item view
 * from the adapter is reused to measure and draw every item, and its height sets both the wheel's
 * height and the drag step. Releasing the finger drops the leftover drag offset, so the current
 * item snaps back to center.
 */
package com.nordarix.widget.cascadewheel;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择控件：上下拖动逐项切换，当前项显示在中间两条线之间。
 * 当前项改变(拖动或setCurrentItem)时通知OnWheelChangedListener。
 */
public class WheelView extends View {
	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	/**
	 * Set from the last measured item view. It stays 0 until the adapter has items, and touches
	 * are ignored while it is 0.
	 */
	private int itemHeight = 0;
	// 拖动中偏离当前项的距离
	private float scrollingOffset = 0;
	private float lastY;
	private View itemView;
	private Paint linePaint = new Paint();
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(2);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Listeners are told only when the index changes, receiving the old and then the new
		// index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * 取出第index项，按宽度width测量并布局好，可直接绘制
	 */
	private View getItemView(int index, int width) {
		// Passing the previous view back lets the adapter refill it, so each call overwrites the
		// view returned last time.
		itemView = viewAdapter.getItem(index, itemView, null);
		itemView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
		itemHeight = itemView.getMeasuredHeight();
		return itemView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		if (getItemsCount() > 0) {
			getItemView(0, width);
		}
		// Height is the visible rows times the height measured from item 0, e.g. 5 * 40 = 200
		// pixels.
		setMeasuredDimension(width, resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		float center = getHeight() / 2f;
		// One extra row each way: with five visible, items from 3 before to 3 after are drawn, so
		// rows sliding in during a drag appear.
		int half = visibleItems / 2 + 1;
		for (int i = Math.max(0, currentItem - half); i <= Math.min(count - 1, currentItem + half); i++) {
			View view = getItemView(i, getWidth());
			canvas.save();
			canvas.translate(0, center - itemHeight / 2f + (i - currentItem) * itemHeight + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
		// 当前项上下的两条线
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0 || itemHeight == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollingOffset += event.getY() - lastY;
			lastY = event.getY();
			// 每拖过一项的高度换到相邻的一项，到两端为止
			int target = currentItem - (int) (scrollingOffset / itemHeight);
			target = Math.max(0, Math.min(getItemsCount() - 1, target));
			// Whole item heights move into the index and the rest stays as offset. With a height
			// of 40, a drag of -50 gives target current + 1 and offset -10. At either end the
			// target is clamped and the offset is held within one item height.
			scrollingOffset = Math.max(-itemHeight, Math.min(itemHeight, scrollingOffset + (target - currentItem) * itemHeight));
			setCurrentItem(target);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手后停在当前项
			scrollingOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
