/*
 * Runs each brush style under Robolectric and checks what it paints, through the canvas shadow's
 * record of drawn paths, and its archived state. The checks cover the style and mode rules for
 * random colour, density scaling, the bounds of a dot, and the rainbow hue stepping and its
 * restore.
 */
package com.syvanex.brush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.syvanex.colorpicker.RandomColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BrushTest {
	/**
	 * These are the style numbers of Brush: oil, rainbow, random colour, shape, neon, colour and
	 * pen ink.
	 */
	private static final int[] STYLES = {55, 39, 40, 51, 53, 64, 41};
	private final RandomColorPicker mPicker =
			new RandomColorPicker(32, RandomColorPicker.ColorPref.BRIGHT_COLOR);

	/**
	 * Every brush gets the same picker, blue and size 10. With the default scale of 1 the width is
	 * 10, and prepareBrush runs as at the start of a stroke.
	 */
	private Brush brush(int style, int mode) {
		Brush brush = Brush.createBrush(style);
		brush.setRandomColorPicker(mPicker);
		brush.setColor(Color.BLUE);
		brush.setSize(10);
		brush.setMode(mode);
		brush.prepareBrush();
		return brush;
	}

	private static Path segment() {
		Path path = new Path();
		path.moveTo(20, 20);
		path.quadTo(40, 30, 60, 60);
		return path;
	}

	/** What a stroke paints: each path's colour, width and style, in order. */
	private static String paints(Brush brush) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		// updateBrush runs first so the rainbow style paints its first step of hue rather than
		// blue.
		brush.updateBrush();
		brush.drawStroke(canvas, segment());
		ShadowCanvas shadow = shadowOf(canvas);
		StringBuilder paints = new StringBuilder();
		// Each drawPath adds one entry. A plain colour brush gives one line, such as
		// "ff0000ff/10.0/STROKE ", while neon and oil give several.
		for (int i = 0; i < shadow.getPathPaintHistoryCount(); i++) {
			Paint paint = shadow.getDrawnPathPaint(i);
			paints.append(Integer.toHexString(paint.getColor())).append('/')
					.append(paint.getStrokeWidth()).append('/').append(paint.getStyle()).append(' ');
		}
		return paints.toString();
	}

	private static int color(Brush brush) {
		float[] data = brush.archiveBrush();
		return Color.argb((int) data[1], (int) data[2], (int) data[3], (int) data[4]);
	}

	@Test
	public void eachStylePaintsDifferently() {
		Set<String> seen = new HashSet<String>();
		for (int style : STYLES) {
			String paints = paints(brush(style, Brush.ARTIST_MODE));
			// add returns false on a repeated string, so two styles that paint the same fail the
			// test.
			assertTrue(style + " paints " + paints, seen.add(paints));
		}
	}

	@Test
	public void randomColourFollowsStyleAndMode() {
		// Shape and neon take a random colour only in kid mode, the colour style never does, and
		// the random colour style always does.
		assertEquals(Color.BLUE, color(brush(51, Brush.ARTIST_MODE)));
		assertEquals(Color.BLUE, color(brush(53, Brush.ARTIST_MODE)));
		assertEquals(Color.BLUE, color(brush(64, Brush.KID_MODE)));
		assertNotEquals(Color.BLUE, color(brush(51, Brush.KID_MODE)));
		assertNotEquals(Color.BLUE, color(brush(53, Brush.KID_MODE)));
		assertNotEquals(Color.BLUE, color(brush(40, Brush.ARTIST_MODE)));
	}

	@Test
	public void widthFollowsSizeScaledByDensity() {
		Brush brush = Brush.createBrush(64);
		brush.setScale(2);
		brush.setSize(8);
		brush.prepareBrush();
		// The width is the size times the scale: 8 × 2 = 16.
		assertEquals(16, brush.archiveBrush()[0], 0);
	}

	@Test
	public void zeroLengthPathPaintsADot() {
		Path dot = new Path();
		dot.moveTo(50, 50);
		dot.quadTo(50, 50, 50, 50);
		Brush brush = brush(64, Brush.ARTIST_MODE);
		Rect rect = brush.drawStroke(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)), dot);
		// A point at (50, 50) grown by half the width plus 1, that is 6, spans 44 to 56, so it
		// contains 45 to 55.
		assertTrue(rect.contains(45, 45, 55, 55));
	}

	@Test
	public void rainbowMovesItsHueEachSegment() {
		Brush brush = brush(39, Brush.ARTIST_MODE);
		brush.updateBrush();
		int first = color(brush);
		brush.updateBrush();
		// The hue starts at 0 in prepareBrush. The two updates give 12 and then 24 degrees, so the
		// colours differ.
		assertNotEquals(first, color(brush));
	}

	@Test
	public void restoreBrushPutsBackTheSegmentState() {
		Brush brush = brush(39, Brush.ARTIST_MODE);
		brush.updateBrush();
		float[] first = brush.archiveBrush();
		brush.updateBrush();
		// Restoring after a further update must bring back the width and all four colour
		// components. Comparing them as strings compares the whole arrays.
		brush.restoreBrush(first);
		assertEquals(java.util.Arrays.toString(first), java.util.Arrays.toString(brush.archiveBrush()));
	}
}
