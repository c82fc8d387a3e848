package com.syvanex.brushpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.syvanex.brush.Brush;
import com.syvanex.painting.Stroker;

/**
 * Draws a sample stroke, a wave across the view, with the brush that it is given.
 */
public class BrushEffectView extends View {
	private static final int SEGMENTS = 24;
	private Brush mBrush;
	// A brush that paints the whole stroke on every move paints all but the last move here, so
	// its strokes do not pile up in the sample.
	private final Canvas mScratch = new Canvas();

	public BrushEffectView(Context context) {
		this(context, null);
	}

	public BrushEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBrush(Brush brush) {
		mBrush = brush;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBrush == null)
			return;
		float margin = getHeight() / 4.0f;
		float amplitude = getHeight() / 2.0f - margin;
		Stroker stroker = new Stroker();
		stroker.setBrush(mBrush);
		stroker.strokeFrom(margin, getHeight() / 2.0f);
		for (int i = 1; i <= SEGMENTS; i++) {
			float x = margin + (getWidth() - 2 * margin) * i / SEGMENTS;
			float y = getHeight() / 2.0f + amplitude * (float) Math.sin(i * 2 * Math.PI / SEGMENTS);
			boolean shown = i == SEGMENTS || !mBrush.mMustRedrawWholeStrokePath;
			stroker.strokeTo(shown ? canvas : mScratch, x, y);
		}
		stroker.strokeFinish();
	}
}
