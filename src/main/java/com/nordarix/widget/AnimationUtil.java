/*
 * Slides a view by the given deltas over 300 ms, adding to its current translation so it stays
 * there.
 */
package com.nordarix.widget;

import android.view.View;

/**
 * 动画工具类
 */
public class AnimationUtil {

	/**
	 * 把控件从当前位置滑动(toX - fromX, toY - fromY)，动画结束后停在新位置
	 */
	public static void slideView(View view, float fromX, float toX, float fromY, float toY) {
		view.animate().translationXBy(toX - fromX).translationYBy(toY - fromY).setDuration(300);
	}
}
