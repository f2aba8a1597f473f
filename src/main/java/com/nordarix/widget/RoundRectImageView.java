/*
 * An ImageView that clips its drawing to a rounded rectangle; subclasses change the corner size by
 * overriding getRadius.
 */
package com.nordarix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundRectImageView extends ImageView {
	private Path mPath = new Path();

	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 圆角半径(像素)
	 */
	protected float getRadius() {
		// 8 dp in pixels, e.g. 24 at a density of 3.
		return 8 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 只在圆角矩形内绘制图片
		mPath.reset();
		mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), getRadius(), getRadius(), Path.Direction.CW);
		// The clip must be set before super.onDraw so the image is drawn inside it.
		canvas.clipPath(mPath);
		super.onDraw(canvas);
	}
}
