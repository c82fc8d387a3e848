package com.syvanex.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.syvanex.colorpicker.RandomColorPicker;

/**
 * A brush paints a stroke path on a canvas. This base class is the plain colour brush (style 64)
 * and the random colour brush (style 40); the other styles are its subclasses.
 */
public class Brush {
	public static final int RAINBOW = 39;
	public static final int RANDOM_COLOR = 40;
	public static final int PEN_INK = 41;
	public static final int SHAPE = 51;
	public static final int NEON = 53;
	public static final int OIL = 55;
	public static final int COLOR = 64;

	public static final int KID_MODE = 17;
	public static final int ARTIST_MODE = 33;

	public int mBrushStyle;
	// The drawn width in pixels: setSize scales the size by the density that setScale gave.
	public float mBrushSize = 5;
	public int mBrushColor = Color.RED;
	public int mRepeatDrawTimes = 1;
	// Width, alpha, red, green and blue of a segment. A colour is kept by its components, since
	// its raw bits in one float may be a NaN, which a painting file does not keep.
	public int mBrushArchiveDataSize = 5;
	public boolean mMustRedrawWholeStrokePath = false;

	protected float mScale = 1;
	// A brush loaded from a file gets no mode, and keeps the colour that the file gives it.
	protected int mMode = ARTIST_MODE;
	protected RandomColorPicker mRandomColorPicker;
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private final Rect mDirtyRect = new Rect();

	protected Brush(int style) {
		mBrushStyle = style;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public static Brush createBrush(int style) {
		switch (style) {
		case RAINBOW:
			return new RainbowBrush();
		case PEN_INK:
			return new PenInkBrush();
		case SHAPE:
			return new ShapeBrush();
		case NEON:
			return new NeonBrush();
		case OIL:
			return new OilBrush();
		default:
			return new Brush(style);
		}
	}

	public void setScale(float scale) {
		mScale = scale;
	}

	public void setRandomColorPicker(RandomColorPicker picker) {
		mRandomColorPicker = picker;
	}

	public void setColor(int color) {
		mBrushColor = color;
	}

	public void setSize(float size) {
		mBrushSize = size * mScale;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	/** Whether a stroke takes its colour from the random colour picker. */
	protected boolean usesRandomColor() {
		return mBrushStyle == RANDOM_COLOR;
	}

	/** Readies the brush for a new stroke. */
	public void prepareBrush() {
		if (usesRandomColor() && mRandomColorPicker != null)
			mBrushColor = mRandomColorPicker.getRandomColor();
		mPaint.setColor(mBrushColor);
		mPaint.setStrokeWidth(mBrushSize);
	}

	/** Called before each segment of a stroke. */
	public void updateBrush() {
	}

	/** Paints the path and returns the rectangle that it changed. */
	public Rect drawStroke(Canvas canvas, Path path) {
		canvas.drawPath(path, mPaint);
		return bounds(path, mPaint.getStrokeWidth() / 2);
	}

	/** The path's bounds grown by margin on each side, rounded out. */
	protected Rect bounds(Path path, float margin) {
		path.computeBounds(mBounds, true);
		mBounds.inset(-margin - 1, -margin - 1);
		mBounds.roundOut(mDirtyRect);
		return mDirtyRect;
	}

	public float[] archiveBrush() {
		int color = mPaint.getColor();
		return new float[] {mPaint.getStrokeWidth(),
				Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
	}

	public void restoreBrush(float[] data) {
		mPaint.setStrokeWidth(data[0]);
		mPaint.setARGB((int) data[1], (int) data[2], (int) data[3], (int) data[4]);
	}

	public void endStroke() {
	}
}
