/*
 * Lays the twelve COLORS out in a grid of four columns. Each swatch is 56 density pixels when the
 * layout allows, and a draw frames the current colour. Lifting a finger selects the swatch under
 * it, redraws, and passes the colour to the listener.
 */
package com.syvanex.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A palette of fixed colour swatches. The current colour is framed, and a touch on a swatch picks
 * it.
 */
public class ColorPickerView extends View {
	private static final int[] COLORS = {
		Color.RED, 0xFFFF8000, Color.YELLOW, 0xFF80FF00,
		Color.GREEN, Color.CYAN, Color.BLUE, 0xFF8000FF,
		Color.MAGENTA, 0xFF804000, Color.WHITE, Color.BLACK,
	};
	private static final int COLUMNS = 4;
	/**
	 * COLORS must hold a multiple of COLUMNS colours, since rows are counted by integer division:
	 * 12 / 4 = 3.
	 */
	private static final int ROWS = COLORS.length / COLUMNS;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mSwatchSize;
	private int mColor;
	private StaticColorPicker.OnColorChangedListener mListener;

	public ColorPickerView(Context context, int initialColor) {
		super(context);
		mColor = initialColor;
		mSwatchSize = 56 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnColorChangedListener(StaticColorPicker.OnColorChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (COLUMNS * mSwatchSize), widthMeasureSpec),
				resolveSize((int) (ROWS * mSwatchSize), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = (float) getWidth() / COLUMNS;
		float h = (float) getHeight() / ROWS;
		for (int i = 0; i < COLORS.length; i++) {
			float left = (i % COLUMNS) * w;
			float top = (i / COLUMNS) * h;
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(COLORS[i]);
			// The swatch is inset by 4 pixels, so a selection frame at inset 2 with stroke width 4
			// fills the gap from 0 to 4 without covering the swatch.
			canvas.drawRect(left + 4, top + 4, left + w - 4, top + h - 4, mPaint);
			// A colour that is not exactly one of the swatches gets no frame.
			if (COLORS[i] == mColor) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(4);
				mPaint.setColor(Color.GRAY);
				canvas.drawRect(left + 2, top + 2, left + w - 2, top + h - 2, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift selects, so a drag over several swatches picks just the one it ends on.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Touches at or past the right or bottom edge are clamped to the last column or row.
			// With a width of 400, x = 250 gives 250 × 4 / 400 = 2.5, which is column 2.
			int column = Math.min((int) (event.getX() * COLUMNS / getWidth()), COLUMNS - 1);
			int row = Math.min((int) (event.getY() * ROWS / getHeight()), ROWS - 1);
			mColor = COLORS[row * COLUMNS + column];
			invalidate();
			if (mListener != null)
				mListener.colorChanged(mColor);
		}
		return true;
	}
}
