/*
 * Clips the image to a rounded rectangle whose radius is half the shorter side, giving a circle
 * for square views.
 */
package com.nordarix.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片(头像)：圆角半径为短边的一半
 */
public class RoundImageView extends RoundRectImageView {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float getRadius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}
}
