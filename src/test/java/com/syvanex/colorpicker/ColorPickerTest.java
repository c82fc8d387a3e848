/*
 * Taps the brush colour icon in Paintor, finds the palette inside the StaticColorPicker dialog,
 * and checks which swatch is framed before and after a touch. The test then follows the picked
 * colour into the painting and into a new stroke. Finally it checks that the colour and mode
 * survive a pause and resume. markedColor reads the palette's drawing through a shadow canvas. It
 * takes the framed swatch to be the rect drawn just before the first outlined one.
 */
package com.syvanex.colorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.syvanex.minipaint.AppHost;
import com.syvanex.minipaint.DeviceSurface;
import com.syvanex.minipaint.Paintor;
import com.syvanex.minipaint.R;
import com.syvanex.painting.Painting;
import com.syvanex.painting.Stroker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The brush colour icon: its palette dialog, and what a picked colour changes. */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

	/** The colour of the swatch that the palette frames. */
	private static int markedColor(ColorPickerView palette) {
		// The bitmap matches the 400 by 300 layout given to the palette, so every swatch falls
		// inside it.
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
		palette.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		// Starts at 1 because the answer is the rect before the outline; an outline at index 0
		// would have no swatch before it to report.
		for (int i = 1; i < shadow.getRectPaintHistoryCount(); i++) {
			if (shadow.getDrawnRect(i).paint.getStyle() == Paint.Style.STROKE)
				return shadow.getDrawnRect(i - 1).paint.getColor();
		}
		throw new AssertionError("no colour is marked");
	}

	@Test
	public void pickingAColourSetsTheBrushColourAndArtistModeAndKeepsThem() {
		ActivityController<Paintor> controller =
				Robolectric.buildActivity(Paintor.class, AppHost.acceptConsent()).setup();
		Paintor paintor = controller.get();
		DeviceSurface.attach(paintor);
		Painting painting = AppHost.painting(paintor);
		AppHost.tapIcon(paintor, R.drawable.icon_brush_color);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof StaticColorPicker);
		ColorPickerView palette = AppHost.find(dialog.getWindow().getDecorView(), ColorPickerView.class);
		// The palette gets its size by hand here, and the touch coordinates below depend on this
		// 400 by 300 layout.
		palette.layout(0, 0, 400, 300);
		assertEquals(Color.RED, markedColor(palette));

		// Blue is the third swatch of the second row of four by three.
		palette.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 250, 150, 0));
		// Lifting the finger on a swatch picks it and also closes the dialog.
		assertFalse(dialog.isShowing());
		assertEquals(Color.BLUE, markedColor(palette));
		assertEquals(Color.BLUE, painting.mBrushColor);
		// Picking a colour also switches the painting's mode to 33.
		assertEquals(33, painting.mBrushKidOrArtistMode);

		AppHost.stroke(paintor);
		ArrayList<?> strokes = painting.getStrokeList();
		// The first stroke drawn after the pick carries blue in its own brush.
		assertEquals(Color.BLUE, ((Stroker) strokes.get(0)).getBrush().mBrushColor);

		// The painting is changed while Paintor is paused, and the checks after resume expect the
		// picked blue and mode 33 to be back.
		controller.pause();
		painting.setBrushColor(Color.GREEN);
		painting.setBrushMode(17);
		controller.resume();
		assertEquals(Color.BLUE, painting.mBrushColor);
		assertEquals(33, painting.mBrushKidOrArtistMode);
	}
}
