/*
 * Paints the path once in the brush's paint, then paints mRepeatDrawTimes thin copies of it,
 * shifted diagonally and alternating light and dark, as bristle streaks across the stroke.
 */
package com.syvanex.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * Style 55: a thick stroke of paint with the streaks of mRepeatDrawTimes bristles, light and dark
 * in turn, across it.
 */
class OilBrush extends Brush {
	private static final int LIGHT_STREAK = Color.argb(96, 255, 255, 255);
	private static final int DARK_STREAK = Color.argb(96, 0, 0, 0);
	private final Paint mBristle = new Paint(mPaint);

	OilBrush() {
		super(OIL);
		mRepeatDrawTimes = 4;
	}

	@Override
	public Rect drawStroke(Canvas canvas, Path path) {
		canvas.drawPath(path, mPaint);
		float width = mPaint.getStrokeWidth();
		mBristle.setStrokeWidth(width / (2 * mRepeatDrawTimes));
		for (int i = 0; i < mRepeatDrawTimes; i++) {
			// Offsets spread the bristles evenly over 70% of the width: with 4 bristles and width
			// 10 they run from -2.625 through 2.625, so the bounds margin of one full width covers
			// them.
			float offset = width * ((i + 0.5f) / mRepeatDrawTimes - 0.5f) * 0.7f;
			mBristle.setColor(i % 2 == 0 ? LIGHT_STREAK : DARK_STREAK);
			canvas.save();
			canvas.translate(offset, offset);
			canvas.drawPath(path, mBristle);
			canvas.restore();
		}
		return bounds(path, width);
	}
}
