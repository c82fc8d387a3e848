/*
 * Drives Paintor through the brush style icon into BrushPickerActivity and back. The tests check
 * the picker's own widgets and what its result does to the next stroke. openPicker taps the icon
 * and records the intent Paintor sent for a result. It then pauses Paintor and builds the picker
 * from that intent. returnToPaintor hands the picker's result code and intent back against the
 * same request and resumes Paintor. So each test runs in this order: open, act in the picker,
 * return, then stroke.
 */
package com.syvanex.brushpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.syvanex.minipaint.AppHost;
import com.syvanex.minipaint.DeviceSurface;
import com.syvanex.minipaint.Paintor;
import com.syvanex.minipaint.R;
import com.syvanex.painting.Painting;
import com.syvanex.painting.Stroker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** The brush style icon: the brush picker screen, and what its result changes in Paintor. */
@RunWith(RobolectricTestRunner.class)
public class BrushPickerTest {
	/**
	 * Held as a controller rather than just the activity, so the helpers can pause and resume
	 * Paintor around the picker.
	 */
	private ActivityController<Paintor> controller;
	private Paintor paintor;
	private Painting painting;
	/**
	 * Set by openPicker and reused by returnToPaintor, so the result is delivered against the
	 * request that started the picker.
	 */
	private Intent request;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(Paintor.class, AppHost.acceptConsent()).setup();
		paintor = controller.get();
		DeviceSurface.attach(paintor);
		painting = AppHost.painting(paintor);
	}

	private BrushPickerActivity openPicker() {
		AppHost.tapIcon(paintor, R.drawable.icon_brush_style);
		request = shadowOf(paintor).getNextStartedActivityForResult().intent;
		// Pausing Paintor while the picker is up makes the later resume go through Paintor's
		// resume path after the result has arrived.
		controller.pause();
		return Robolectric.buildActivity(BrushPickerActivity.class, request).setup().get();
	}

	private void returnToPaintor(BrushPickerActivity picker) {
		// The picker must have finished itself after the button press before its result code and
		// intent are read.
		assertTrue(picker.isFinishing());
		shadowOf(paintor).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		controller.resume();
	}

	private Stroker nextStroke() {
		AppHost.stroke(paintor);
		ArrayList<?> strokes = painting.getStrokeList();
		// The newest stroke sits at the end of the list, so this is the one AppHost.stroke just
		// drew.
		return (Stroker) strokes.get(strokes.size() - 1);
	}

	@Test
	public void okReturnsTheChosenStyleSizeAndModeAndTheNextStrokeUsesThem() {
		BrushPickerActivity picker = openPicker();
		ListView list = (ListView) picker.findViewById(R.id.brush_list);
		CheckBox kidMode = (CheckBox) picker.findViewById(R.id.kid_mode);
		SizePickerView size = (SizePickerView) picker.findViewById(R.id.size_picker);
		// These are the values the picker opens with: the fifth list item checked, kid mode ticked
		// and a size of 8.
		assertEquals(4, list.getCheckedItemPosition());
		assertTrue(kidMode.isChecked());
		assertEquals(8.0f, size.getSize(), 0);

		list.performItemClick(null, 0, 0);
		kidMode.performClick();
		// A press at mid-width near the top of the size bar picks the size that the stroke check
		// below expects as 20.5.
		size.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, size.getWidth() / 2f, 5, 0));
		Canvas preview = new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888));
		picker.findViewById(R.id.brush_selected).draw(preview);
		// The preview of the selected brush is drawn to a bitmap, and its first path is expected
		// to use red paint.
		assertEquals(Color.RED, shadowOf(preview).getDrawnPathPaint(0).getColor());
		picker.findViewById(R.id.ok_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		returnToPaintor(picker);

		float density = paintor.getResources().getDisplayMetrics().density;
		Stroker stroke = nextStroke();
		assertEquals(55, stroke.getBrushStyle());
		// The picker's size is scaled by the display density before it reaches the stroke's brush,
		// so 20.5 becomes 20.5 times density in pixels.
		assertEquals(20.5f * density, stroke.getBrush().mBrushSize, 0.01f);
		// With kid mode unticked, the painting's mode becomes 33; the cancel test shows the
		// starting value is 17.
		assertEquals(33, painting.mBrushKidOrArtistMode);
	}

	@Test
	public void cancelChangesNothing() {
		BrushPickerActivity picker = openPicker();
		((ListView) picker.findViewById(R.id.brush_list)).performItemClick(null, 0, 0);
		picker.findViewById(R.id.cancel_button).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		returnToPaintor(picker);

		// Cancel keeps the starting style 53 and mode 17, although a list item was clicked before
		// it.
		assertEquals(53, nextStroke().getBrushStyle());
		assertEquals(17, painting.mBrushKidOrArtistMode);
	}
}
