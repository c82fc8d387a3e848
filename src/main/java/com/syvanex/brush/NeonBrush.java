package com.syvanex.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * Style 53: a neon tube, a white core inside a glow of the brush colour, painted over the whole
 * stroke. In kid mode each stroke takes a random colour.
 */
class NeonBrush extends Brush {
	private final Paint mGlow = new Paint(mPaint);

	NeonBrush() {
		super(NEON);
		mMustRedrawWholeStrokePath = true;
	}

	@Override
	protected boolean usesRandomColor() {
		return mMode == KID_MODE;
	}

	@Override
	public Rect drawStroke(Canvas canvas, Path path) {
		float width = mPaint.getStrokeWidth();
		int color = mPaint.getColor();
		for (int layer = 3; layer >= 1; layer--) {
			mGlow.setColor(color);
			mGlow.setAlpha(Color.alpha(color) / layer);
			mGlow.setStrokeWidth(width * layer);
			canvas.drawPath(path, mGlow);
		}
		mGlow.setColor(Color.WHITE);
		mGlow.setStrokeWidth(width / 3);
		canvas.drawPath(path, mGlow);
		return bounds(path, width * 1.5f);
	}
}
