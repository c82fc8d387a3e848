package com.syvanex.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Stamps a pattern along the path, tinted in the brush colour and as wide as the brush. Its
 * strokes are kept as plain colour strokes, since a painting file does not hold the pattern.
 */
public class RoundBrush extends Brush {
	private final Bitmap mPattern;
	private final float[] mPosition = new float[2];
	private final RectF mStamp = new RectF();

	public RoundBrush(Bitmap pattern) {
		super(COLOR);
		mPattern = pattern;
	}

	@Override
	public Rect drawStroke(Canvas canvas, Path path) {
		float size = mPaint.getStrokeWidth();
		mPaint.setColorFilter(new PorterDuffColorFilter(mPaint.getColor(), PorterDuff.Mode.SRC_IN));
		PathMeasure measure = new PathMeasure(path, false);
		float step = Math.max(size / 4, 1);
		for (float distance = 0; distance <= measure.getLength(); distance += step) {
			measure.getPosTan(distance, mPosition, null);
			mStamp.set(mPosition[0] - size / 2, mPosition[1] - size / 2,
					mPosition[0] + size / 2, mPosition[1] + size / 2);
			canvas.drawBitmap(mPattern, null, mStamp, mPaint);
		}
		return bounds(path, size / 2);
	}
}
