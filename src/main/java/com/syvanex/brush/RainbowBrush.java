package com.syvanex.brush;

import android.graphics.Color;

/** Style 39: each segment takes the next hue of the rainbow. */
class RainbowBrush extends Brush {
	private static final float HUE_STEP = 12.0f;
	private final float[] mHsv = {0, 1, 1};

	RainbowBrush() {
		super(RAINBOW);
	}

	@Override
	public void prepareBrush() {
		super.prepareBrush();
		mHsv[0] = 0;
	}

	@Override
	public void updateBrush() {
		mHsv[0] = (mHsv[0] + HUE_STEP) % 360;
		mPaint.setColor(Color.HSVToColor(mHsv));
	}
}
