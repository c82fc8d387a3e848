/*
 * Drives the save, share and load paths of the painting screen under Robolectric, starting a fresh
 * Paintor before each test. Tests act through the same menu items, icons and dialogs a user would.
 * They then check the painting directory, whether the painting is saved or empty, the intent that
 * is sent, or the strokes read back from disk.
 */
package com.syvanex.paintjoy.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.syvanex.minipaint.AppHost;
import com.syvanex.minipaint.Paintor;
import com.syvanex.minipaint.R;
import com.syvanex.painting.Painting;
import com.syvanex.painting.PathQuadTo;
import com.syvanex.painting.Stroker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/** Save, share and load of a painting. */
@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {
	/**
	 * Menu item ids passed to clickMenuItem for the save and share commands.
	 */
	private static final int CMD_SAVE = 0;
	private static final int CMD_SHARE = 50;
	private Paintor paintor;
	private Painting painting;

	@Before
	public void start() {
		paintor = AppHost.startPaintor();
		painting = AppHost.painting(paintor);
	}

	/**
	 * Treats a directory that list() cannot read (it returns null) as holding no files.
	 */
	private String[] savedFiles() {
		String[] names = ImageManager.getPaintingDir(paintor).list();
		return names == null ? new String[0] : names;
	}

	@Test
	public void saveWritesThePaintingAndMarksItSaved() {
		shadowOf(paintor).clickMenuItem(CMD_SAVE);
		// Saving an untouched canvas writes nothing.
		assertEquals(0, savedFiles().length);

		AppHost.stroke(paintor);
		assertFalse(painting.isSaved());
		shadowOf(paintor).clickMenuItem(CMD_SAVE);
		// One stroke then saves two files; the load test later picks the one whose name ends in
		// .pjy.
		assertEquals(2, savedFiles().length);
		assertTrue(painting.isSaved());
		AppHost.tapIcon(paintor, R.drawable.icon_new_canvas);
		// A painting that is already saved is cleared without a confirm dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(painting.isEmpty());
	}

	@Test
	public void theConfirmDialogsSaveWritesBeforeClearing() {
		AppHost.stroke(paintor);
		AppHost.tapIcon(paintor, R.drawable.icon_new_canvas);
		// Pressing the positive button of the confirm dialog saves first and then clears.
		AppHost.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, savedFiles().length);
		assertTrue(painting.isEmpty());
	}

	/**
	 * Picks the share format by its index in the list dialog and follows the chooser to the
	 * ACTION_SEND intent it wraps. It then reads the first byte of the shared stream to check that
	 * the file really has that format.
	 */
	private void share(int format, String type, int magic) throws Exception {
		shadowOf(paintor).clickMenuItem(CMD_SHARE);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(format);
		Intent chooser = shadowOf(paintor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(type, send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertNotNull(uri);
		try (InputStream image = paintor.getContentResolver().openInputStream(uri)) {
			assertEquals(magic, image.read());
		}
	}

	@Test
	public void shareSendsTheImageInTheChosenFormat() throws Exception {
		AppHost.stroke(paintor);
		// JPEG files begin with byte 0xFF and PNG files with byte 0x89.
		share(0, "image/jpeg", 0xFF);
		share(1, "image/png", 0x89);
	}

	@Test
	public void aSavedPaintingLoadsBackAsItWasDrawn() {
		AppHost.stroke(paintor);
		paintor.pickBrush();
		// Three strokes are drawn in all, the second and third after picking brushes at list
		// positions 3 and 1, so the saved file must keep each stroke's own brush settings.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		AppHost.stroke(paintor, 200, 200, 260, 220, 240, 300, 200, 200);
		paintor.pickBrush();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppHost.stroke(paintor, 20, 300, 80, 320, 140, 300, 200, 330);
		painting.setBackgroundColor(Color.WHITE);
		ArrayList<?> drawn = painting.getStrokeList();
		paintor.mImageManager.savePaintingToFile(painting);

		// Changing the background to black and emptying the painting means the asserts below pass
		// only if loading restores both.
		painting.setBackgroundColor(Color.BLACK);
		painting.clearPainting();
		String file = savedFiles()[0].endsWith(".pjy") ? savedFiles()[0] : savedFiles()[1];
		paintor.mImageManager.loadPaintingFromFile(painting, file);

		assertEquals(Color.WHITE, painting.mBackgroundColor);
		ArrayList<?> loaded = painting.getStrokeList();
		assertEquals(drawn.size(), loaded.size());
		for (int i = 0; i < drawn.size(); i++) {
			Stroker a = (Stroker) drawn.get(i);
			Stroker b = (Stroker) loaded.get(i);
			assertEquals(a.getBrushStyle(), b.getBrushStyle());
			assertEquals(a.getBrush().mBrushSize, b.getBrush().mBrushSize, 0);
			assertEquals(a.getBrush().mBrushColor, b.getBrush().mBrushColor);
			assertEquals(a.getStartPoint(), b.getStartPoint());
			assertEquals(a.mQuadToPaths.size(), b.mQuadToPaths.size());
			for (int s = 0; s < a.mQuadToPaths.size(); s++) {
				PathQuadTo sa = a.mQuadToPaths.get(s);
				PathQuadTo sb = b.mQuadToPaths.get(s);
				assertEquals(sa.cp, sb.cp);
				assertEquals(sa.p2, sb.p2);
				// A tolerance of 0 requires the float brush data to match exactly.
				assertArrayEquals(sa.brushData, sb.brushData, 0);
			}
		}
		// Undo still works after loading, leaving two of the three strokes.
		assertTrue(painting.undoStroke());
		assertEquals(2, painting.getStrokeCount());
	}
}
