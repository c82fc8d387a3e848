/*
 * Maps a value in the range mMin to mMax to a position along the view's width, both ways. Touches
 * set the value and draws show it, so subclasses that change the range reuse the mapping.
 */
package com.syvanex.brushpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the brush size as a dot on a track; a touch on the track sets the size.
 */
public class SizePickerView extends View {

	public interface OnSizeChangedListener {
		void sizeChanged(float size);
	}

	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected float mMin = 1;
	protected float mMax = 40;
	protected float mValue = 8;
	private OnSizeChangedListener mListener;

	public SizePickerView(Context context) {
		this(context, null);
	}

	public SizePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public float getSize() {
		return mValue;
	}

	public void setSize(float size) {
		// Clamping keeps valueX inside the view. A size of 50 becomes 40.
		mValue = Math.max(mMin, Math.min(mMax, size));
		invalidate();
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		mListener = listener;
	}

	/** Where the value stands on the track, in pixels from the left. */
	protected float valueX() {
		// With the range 1 to 40 and a width of 390, the value 8 stands at 7/39 × 390 = 70 pixels.
		return (mValue - mMin) / (mMax - mMin) * getWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is mMax in density pixels, so it is at least mMax pixels and even a dot of
		// mValue pixels at the largest value fits.
		int height = (int) (mMax * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2.0f;
		mPaint.setColor(Color.GRAY);
		canvas.drawRect(0, centerY - 1, getWidth(), centerY + 1, mPaint);
		mPaint.setColor(Color.BLACK);
		canvas.drawCircle(valueX(), centerY, mValue / 2, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event, including moves, sets the value. At x = 195 of 390 that gives 1 + 0.5
		// × 39 = 20.5. Touches beyond either edge are clamped by setSize.
		setSize(mMin + event.getX() / getWidth() * (mMax - mMin));
		if (mListener != null)
			mListener.sizeChanged(mValue);
		return true;
	}
}
