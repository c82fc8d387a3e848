/*
 * Saves paintings from Paintor, opens the gallery through Paintor's pick request, and delivers the
 * gallery's result back. The tests check the order of the grid, loading a painting, the empty
 * state and Back. openGallery records the request and checks that it is a pick action before
 * building GalleryPickerActivity from it. returnToPaintor requires the gallery to have finished
 * and passes its result code and intent to Paintor against that request.
 */
package com.syvanex.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import com.syvanex.minipaint.AppHost;
import com.syvanex.minipaint.Paintor;
import com.syvanex.minipaint.R;
import com.syvanex.painting.Painting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The gallery of saved paintings, opened from Paintor. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	private Paintor paintor;
	private Painting painting;
	/**
	 * Set by openGallery and read by returnToPaintor, so a result always answers the request that
	 * opened the gallery.
	 */
	private Intent request;

	@Before
	public void start() {
		paintor = AppHost.startPaintor();
		painting = AppHost.painting(paintor);
	}

	private GalleryPickerActivity openGallery() {
		paintor.showGallery();
		request = shadowOf(paintor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, request.getAction());
		return Robolectric.buildActivity(GalleryPickerActivity.class, request).setup().get();
	}

	private void returnToPaintor(GalleryPickerActivity gallery) {
		assertTrue(gallery.isFinishing());
		shadowOf(paintor).receiveResult(request, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
	}

	private void saveAStroke(float x) throws InterruptedException {
		// Each save draws one three-point stroke starting at a different x, so separate saves hold
		// different pictures.
		AppHost.stroke(paintor, x, 50, x + 40, 90, x + 80, 140);
		paintor.savePainting();
		// The short pause keeps two saves in a row apart in time, which the newest-first check
		// relies on.
		Thread.sleep(5);
	}

	@Test
	public void showsTheSavedPaintingsNewestFirst() throws InterruptedException {
		saveAStroke(20);
		saveAStroke(120);
		GridView albums = (GridView) openGallery().findViewById(R.id.albums);
		assertEquals(2, albums.getCount());
		String newest = (String) albums.getItemAtPosition(0);
		// The grid items are strings, and the first one compares greater than the second, which is
		// how newest-first shows here.
		assertTrue(newest.compareTo((String) albums.getItemAtPosition(1)) > 0);
	}

	@Test
	public void pickingAPaintingLoadsItIntoPaintor() throws InterruptedException {
		// The background set before saving is the value the stored preference must hold after the
		// painting is loaded back.
		painting.setBackgroundColor(Color.WHITE);
		saveAStroke(20);
		AppHost.tapIcon(paintor, R.drawable.icon_new_canvas);
		// The new canvas empties the painting, so the stroke counted after loading can only come
		// from the saved painting.
		assertTrue(painting.isEmpty());

		GalleryPickerActivity gallery = openGallery();
		((GridView) gallery.findViewById(R.id.albums)).performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		returnToPaintor(gallery);

		assertEquals(1, painting.getStrokeCount());
		// The painting's bitmap description names a png file, showing the picture was loaded from
		// the saved image.
		assertTrue(shadowOf(painting.getBitmap()).getDescription().contains(".png"));
		assertEquals(Color.WHITE, paintor.getPreferences(Activity.MODE_PRIVATE).getInt("background-color", 0));
	}

	@Test
	public void withNoPaintingTheEmptyLineShows() {
		// With nothing saved, the gallery shows its empty-state view.
		assertEquals(View.VISIBLE, openGallery().findViewById(R.id.no_images).getVisibility());
	}

	@Test
	public void backLeavesThePaintingAsItWas() throws InterruptedException {
		saveAStroke(20);
		AppHost.stroke(paintor);
		ArrayList<?> strokes = painting.getStrokeList();
		GalleryPickerActivity gallery = openGallery();
		gallery.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
		returnToPaintor(gallery);
		// Back leaves the very same stroke list object in the painting, not a reloaded one.
		assertSame(strokes, painting.getStrokeList());
		// Two strokes remain: the saved one and the one drawn after saving.
		assertEquals(2, painting.getStrokeCount());
	}
}
