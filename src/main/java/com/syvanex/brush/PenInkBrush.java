package com.syvanex.brush;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

/** Style 41: an ink line that is thin where the finger moves fast and full where it is slow. */
class PenInkBrush extends Brush {
	private final Rect mSegment = new Rect();

	PenInkBrush() {
		super(PEN_INK);
	}

	@Override
	public Rect drawStroke(Canvas canvas, Path path) {
		mSegment.set(bounds(path, 0));
		float length = (float) Math.hypot(mSegment.width(), mSegment.height());
		float thinning = Math.min(length / (8 * mBrushSize), 0.75f);
		mPaint.setStrokeWidth(mBrushSize * (1 - thinning));
		return super.drawStroke(canvas, path);
	}
}
