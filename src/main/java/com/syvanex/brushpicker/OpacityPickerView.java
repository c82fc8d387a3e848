package com.syvanex.brushpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Shows an opacity from clear (left) to solid (right), with a marker at the chosen one; a touch
 * chooses it.
 */
public class OpacityPickerView extends SizePickerView {
	private static final int STEPS = 16;

	public OpacityPickerView(Context context) {
		super(context);
		mMin = 0;
		mMax = 255;
		mValue = 255;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = (float) getWidth() / STEPS;
		for (int i = 0; i < STEPS; i++) {
			mPaint.setColor(Color.argb(255 * (i + 1) / STEPS, 0, 0, 0));
			canvas.drawRect(i * step, 0, (i + 1) * step, getHeight(), mPaint);
		}
		mPaint.setColor(Color.RED);
		canvas.drawRect(valueX() - 2, 0, valueX() + 2, getHeight(), mPaint);
	}
}
