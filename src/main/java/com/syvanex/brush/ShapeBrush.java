package com.syvanex.brush;

import android.graphics.Paint;

/**
 * Style 51: fills the shape that the whole stroke encloses. In kid mode each stroke takes a
 * random colour.
 */
class ShapeBrush extends Brush {

	ShapeBrush() {
		super(SHAPE);
		mMustRedrawWholeStrokePath = true;
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	@Override
	protected boolean usesRandomColor() {
		return mMode == KID_MODE;
	}
}
