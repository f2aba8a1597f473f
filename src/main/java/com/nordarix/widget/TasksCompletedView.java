/*
 * Draws a filled circle, a ring around it swept clockwise from the top in proportion to progress,
 * and centered text. Radius, ring width and both colors come from XML attributes, and setProgress
 * redraws with new values.
 */
package com.nordarix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nordarix.R;

/**
 * 圆形进度：实心圆、外圈按进度画的圆环和中间的文字
 */
public class TasksCompletedView extends View {
	private float mRadius;
	private float mStrokeWidth;
	private int mCircleColor;
	private int mRingColor;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mProgress = 0;
	private String mText = "";

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TasksCompletedView);
		mRadius = a.getDimension(R.styleable.TasksCompletedView_radius, 80);
		mStrokeWidth = a.getDimension(R.styleable.TasksCompletedView_strokeWidth, 10);
		mCircleColor = a.getColor(R.styleable.TasksCompletedView_circleColor, Color.WHITE);
		mRingColor = a.getColor(R.styleable.TasksCompletedView_ringColor, Color.RED);
		a.recycle();
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Leaves room for the ring on both sides: with the defaults 80 and 10 that is 180 pixels,
		// subject to the parent's spec.
		int size = (int) (2 * (mRadius + mStrokeWidth));
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mCircleColor);
		canvas.drawCircle(x, y, mRadius, mPaint);
		// 圆环：从顶部顺时针画到当前进度
		float r = mRadius + mStrokeWidth / 2;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mStrokeWidth);
		mPaint.setColor(mRingColor);
		// The ring's center line is mRadius plus half the stroke, so it sits just outside the
		// circle. Progress 25 sweeps 90 degrees starting from -90, the top.
		canvas.drawArc(new RectF(x - r, y - r, x + r, y + r), -90, mProgress * 360 / 100f, false, mPaint);
		// 中间的文字
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(mRadius / 2);
		// ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// to center the text on y.
		canvas.drawText(mText, x, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}

	/**
	 * @param progress 进度(0-100)
	 * @param text 中间显示的文字
	 */
	public void setProgress(int progress, String text) {
		mProgress = progress;
		mText = text;
		invalidate();
	}
}
