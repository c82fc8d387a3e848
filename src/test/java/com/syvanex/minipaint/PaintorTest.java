/*
 * Exercises Paintor's canvas features against the painting it holds and the surface attached in
 * setup. Strokes are fed in as touch events. Results are read from the painting's stroke list and
 * from Robolectric's text descriptions of the bitmaps, where each draw call adds an entry. So a
 * check usually records the description before an action and looks only at the part added after
 * it. Features that open dialogs are driven through the latest shadow alert dialog and through
 * menu item ids. The movie runs on its own, so tests that need its end poll the painting's status.
 */
package com.syvanex.minipaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syvanex.painting.Painting;
import com.syvanex.painting.Stroker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The canvas jobs of Paintor: drawing with each brush, undo and redo, new canvas, movie, back. */
@RunWith(RobolectricTestRunner.class)
public class PaintorTest {
	private Paintor paintor;
	private Painting painting;

	@Before
	public void start() {
		paintor = AppHost.startPaintor();
		painting = AppHost.painting(paintor);
	}

	/**
	 * The description grows with each draw into the painting's bitmap, so its length before an
	 * action marks where new drawing starts.
	 */
	private String picture() {
		return shadowOf(painting.getBitmap()).getDescription();
	}

	private Stroker lastStroke() {
		ArrayList<?> strokes = painting.getStrokeList();
		return (Stroker) strokes.get(strokes.size() - 1);
	}

	/**
	 * The argument is the dialog item's position, not a brush style.
	 */
	private void pickBrush(int item) {
		paintor.pickBrush();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void aStrokeWithEachBrushPaintsTheCanvas() {
		// Dialog items and the style each one must give are paired by index; items 6 and 7 are not
		// exercised here.
		int[] items = {0, 1, 2, 3, 4, 5, 8};
		int[] styles = {55, 39, 40, 51, 53, 64, 41};
		for (int i = 0; i < items.length; i++) {
			pickBrush(items[i]);
			// A snapshot of the picture and the post count, so the checks below see only what this
			// stroke added.
			String before = picture();
			int posts = AppHost.surface(paintor).posts;
			AppHost.stroke(paintor);
			assertEquals(i + 1, painting.getStrokeCount());
			assertEquals(styles[i], lastStroke().getBrushStyle());
			// A five-point stroke is stored as more than one quad path.
			assertTrue(lastStroke().mQuadToPaths.size() > 1);
			// A path was drawn into the painting's bitmap after the snapshot.
			assertTrue(picture().substring(before.length()).contains("Path"));
			// The stroke was also posted to the surface at least once.
			assertTrue(AppHost.surface(paintor).posts > posts);
		}
	}

	@Test
	public void pickBrushOffersNineBrushesAndAppliesTheChosenStyle() {
		paintor.pickBrush();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog offers nine items; the last one, at position 8, sets style 41 and shows its
		// hint as a toast.
		assertEquals(9, shadowOf(dialog).getItems().length);
		shadowOf(dialog).clickOnItem(8);
		assertEquals(41, painting.getBrushStyle());
		assertEquals("Brush for pen ink drawing, suggest white background", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTapLeavesAStroke() {
		// A down and an up at the same point, with nothing between, still records a stroke that
		// has a path.
		AppHost.stroke(paintor, 100, 100, 100, 100);
		assertEquals(1, painting.getStrokeCount());
		assertFalse(lastStroke().mQuadToPaths.isEmpty());
	}

	/** The area of the last copy into the painting's off-screen bitmap, which a new stroke makes. */
	private Rect lastOffScreenCopy() throws ReflectiveOperationException {
		// Reads the painting's private off-screen bitmap and parses its last copy entry into a
		// Rect; for example, " at (30,30) with height=280 and width=240" gives left 30, top 30,
		// right 30+240=270 and bottom 30+280=310.
		Field offScreen = Painting.class.getDeclaredField("mOffScreenBitmap");
		offScreen.setAccessible(true);
		String copies = shadowOf((Bitmap) offScreen.get(painting)).getDescription();
		// Matching starts from the last " at (" so only the newest copy is read; group 3 is the
		// height and group 4 the width.
		Matcher copy = Pattern.compile(" at \\((\\d+),(\\d+)\\) with height=(\\d+) and width=(\\d+)")
				.matcher(copies.substring(copies.lastIndexOf(" at (")));
		assertTrue(copy.find());
		int left = Integer.parseInt(copy.group(1)), top = Integer.parseInt(copy.group(2));
		return new Rect(left, top, left + Integer.parseInt(copy.group(4)), top + Integer.parseInt(copy.group(3)));
	}

	@Test
	public void undoRemovesTheLastStrokeAndRedoPutsItBack() throws ReflectiveOperationException {
		pickBrush(0);
		AppHost.stroke(paintor);
		AppHost.stroke(paintor, 200, 200, 220, 240, 260, 300);
		Stroker second = lastStroke();
		AppHost.tapIcon(paintor, R.drawable.icon_undo_stroker);
		assertEquals(1, painting.getStrokeCount());
		// Undo repaints the painting, so the text after the last fill shows the first stroke drawn
		// again and the second one absent.
		String redrawn = picture().substring(picture().lastIndexOf("draw color"));
		assertTrue(redrawn.contains("Point(40.0,40.0"));
		assertFalse(redrawn.contains("Point(200.0,200.0"));
		AppHost.tapIcon(paintor, R.drawable.icon_redo_stroker);
		assertEquals(2, painting.getStrokeCount());
		// Redo restores the same Stroker object that undo removed.
		assertSame(second, lastStroke());
		// With a single point only a down event is sent, because the first-point case is chosen
		// before the last-point case; the count below stays at two.
		AppHost.stroke(paintor, 300, 300);
		Rect copied = lastOffScreenCopy();
		// The copied area spans both earlier strokes, from (40,40) of the first to (260,300) of
		// the second.
		assertTrue(copied.toString(), copied.contains(40, 40) && copied.contains(260, 300));
		AppHost.tapIcon(paintor, R.drawable.icon_redo_stroker);
		// Once a new stroke has started, there is nothing left to redo.
		assertEquals("No more stroke to redo.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, painting.getStrokeCount());
	}

	@Test
	public void newCanvasClearsAnEmptyPaintingAndAsksForAnUnsavedOne() {
		AppHost.tapIcon(paintor, R.drawable.icon_new_canvas);
		// An empty painting is cleared without any confirmation dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		AppHost.stroke(paintor);
		AppHost.tapIcon(paintor, R.drawable.icon_new_canvas);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Save", confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// The negative button keeps the painting as it is.
		AppHost.press(confirm, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, painting.getStrokeCount());

		AppHost.tapIcon(paintor, R.drawable.icon_new_canvas);
		// The neutral button clears the canvas without saving.
		AppHost.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(painting.isEmpty());
	}

	@Test
	public void backgroundChoiceAppliesFromTheNextNewCanvas() {
		// Menu item 40 opens the background choice; the painting's colour read straight after the
		// choice differs from the one after a new canvas.
		shadowOf(paintor).clickMenuItem(40);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(Color.BLACK, painting.mBackgroundColor);
		AppHost.tapIcon(paintor, R.drawable.icon_new_canvas);
		assertEquals(Color.WHITE, painting.mBackgroundColor);
		// The new canvas fills the bitmap with its colour, and that fill is the last entry drawn.
		assertTrue(picture().endsWith("draw color " + Color.WHITE));
	}

	private void waitForMovieEnd() throws InterruptedException {
		// Polls up to 500 times at 10 ms, about five seconds, before the assertion reports a movie
		// that did not stop.
		for (int i = 0; i < 500 && painting.mMovieStatus != Painting.MOVIE_STOP; i++)
			Thread.sleep(10);
		assertEquals(Painting.MOVIE_STOP, painting.mMovieStatus);
	}

	@Test
	public void movieReplaysTheStrokesAndItsButtonsWork() throws InterruptedException {
		AppHost.stroke(paintor);
		AppHost.stroke(paintor, 200, 200, 220, 240, 260, 300);
		View movieBar = paintor.findViewById(R.id.movie_menu_bar);
		TextView speed = (TextView) paintor.findViewById(R.id.movie_speed);

		AppHost.tapIcon(paintor, R.drawable.icon_movie_replay);
		assertTrue(paintor.inMovie());
		assertEquals(View.VISIBLE, movieBar.getVisibility());
		assertEquals("x1", speed.getText().toString());
		waitForMovieEnd();
		String replay = shadowOf(AppHost.surface(paintor).screen).getDescription();
		// The replay draws the second stroke after the first, so its path appears later in the
		// surface's description.
		assertTrue(replay.lastIndexOf("Path [Point(200.0,200.0") > replay.lastIndexOf("Path [Point(40.0,40.0"));

		// Nine taps from x1 end at x8, so faster stops there; one slower tap then gives x7.
		for (int i = 0; i < 9; i++)
			AppHost.tapIcon(paintor, R.drawable.btn_movie_faster);
		assertEquals("x8", speed.getText().toString());
		AppHost.tapIcon(paintor, R.drawable.btn_movie_slower);
		assertEquals("x7", speed.getText().toString());

		AppHost.tapIcon(paintor, R.drawable.btn_movie_play);
		AppHost.tapIcon(paintor, R.drawable.btn_movie_pause);
		// Play followed by pause leaves the movie paused.
		assertEquals(Painting.MOVIE_PAUSED, painting.mMovieStatus);
		AppHost.tapIcon(paintor, R.drawable.btn_movie_stop);
		assertEquals(Painting.MOVIE_STOP, painting.mMovieStatus);
		assertFalse(paintor.inMovie());
		// Stopping leaves movie mode and hides the movie bar.
		assertEquals(View.INVISIBLE, movieBar.getVisibility());
	}

	@Test
	public void aReplayOfAnEmptyCanvasLetsTheNextReplayPlay() throws InterruptedException {
		// A replay of an empty canvas has to reach the stopped state, or the next replay below
		// would not draw.
		AppHost.tapIcon(paintor, R.drawable.icon_movie_replay);
		waitForMovieEnd();
		AppHost.tapIcon(paintor, R.drawable.btn_movie_stop);
		AppHost.stroke(paintor);
		int posts = AppHost.surface(paintor).posts;
		String before = shadowOf(AppHost.surface(paintor).screen).getDescription();
		AppHost.tapIcon(paintor, R.drawable.icon_movie_replay);
		waitForMovieEnd();
		assertTrue(AppHost.surface(paintor).posts > posts);
		String replay = shadowOf(AppHost.surface(paintor).screen).getDescription();
		// Only the part added after the snapshot is checked, so the path comes from the second
		// replay.
		assertTrue(replay.substring(before.length()).contains("Path [Point(40.0,40.0"));
	}

	@Test
	public void duringTheMovieATouchDoesNothingAndBackStopsIt() {
		AppHost.stroke(paintor);
		AppHost.tapIcon(paintor, R.drawable.icon_movie_replay);
		AppHost.tapIcon(paintor, R.drawable.btn_movie_pause);
		// A stroke made while the movie is paused adds nothing to the painting.
		AppHost.stroke(paintor);
		assertEquals(1, painting.getStrokeCount());
		paintor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(paintor.inMovie());
		// Back during the movie stops it without the exit dialog that Back shows otherwise.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aboutShowsTheVersionAndOkClosesIt() {
		// Menu item 20 opens the about dialog, whose title carries the version.
		shadowOf(paintor).clickMenuItem(20);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Paint Joy Ver1.3.4", shadowOf(about).getTitle());
		AppHost.press(about, AlertDialog.BUTTON_POSITIVE);
		assertFalse(about.isShowing());
	}

	@Test
	public void aTapOnTheAdBarOpensTheStoreSearch() {
		// A tap on the ad bar starts a view intent for a store search.
		paintor.findViewById(R.id.ad_bk_view).performClick();
		Intent sent = shadowOf(paintor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals("market://search?q=SampleStudio", sent.getDataString());
	}

	@Test
	public void backAsksWhetherToExit() {
		// Outside the movie, Back asks before leaving, and the positive button finishes Paintor.
		paintor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit", exit.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		AppHost.press(exit, AlertDialog.BUTTON_POSITIVE);
		assertTrue(paintor.isFinishing());
	}
}
