package com.syvanex.minipaint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.syvanex.painting.Painting;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Predicate;

/** What the device and the user do for the tests: start the app, tap and draw. */
public final class AppHost {
	private AppHost() {
	}

	/** Launches TpActivity on a fresh install and accepts the consent dialog. */
	public static Intent acceptConsent() {
		TpActivity tp = Robolectric.buildActivity(TpActivity.class).setup().get();
		tap(ShadowDialog.getLatestDialog(), "Accept");
		return shadowOf(tp).getNextStartedActivity();
	}

	/** Starts Paintor from the intent that TpActivity sent, and gives its canvas a surface. */
	public static Paintor startPaintor(Intent intent) {
		Paintor paintor = Robolectric.buildActivity(Paintor.class, intent).setup().get();
		DeviceSurface.attach(paintor);
		return paintor;
	}

	public static Paintor startPaintor() {
		return startPaintor(acceptConsent());
	}

	public static Painting painting(Paintor paintor) {
		try {
			java.lang.reflect.Field field = Paintor.class.getDeclaredField("mPainting");
			field.setAccessible(true);
			return (Painting) field.get(paintor);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static DeviceSurface surface(Paintor paintor) {
		return (DeviceSurface) ((PaintView) paintor.findViewById(R.id.my_canvas)).mHolder;
	}

	/** A finger down at the first point, moves through the others, and up at the last. */
	public static void stroke(Activity activity, float... xy) {
		View canvas = activity.findViewById(R.id.my_canvas);
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, xy[i], xy[i + 1], 0));
		}
	}

	public static void stroke(Activity activity) {
		stroke(activity, 40, 40, 60, 70, 90, 100, 130, 120, 160, 160);
	}

	/** Taps the icon of the painting or the movie menu bar. */
	public static void tapIcon(Paintor paintor, int icon) {
		for (int bar : new int[] {R.id.painting_menu_bar, R.id.movie_menu_bar}) {
			GridView grid = (GridView) paintor.findViewById(bar);
			for (int i = 0; i < grid.getCount(); i++) {
				if ((Integer) grid.getItemAtPosition(i) == icon)
					grid.performItemClick(null, i, i);
			}
		}
	}

	/** Presses a button of an alert dialog, and lets the main looper run what it posts. */
	public static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the view showing text in the dialog. */
	public static void tap(Dialog dialog, String text) {
		find(dialog.getWindow().getDecorView(), text).performClick();
	}

	/** The first view of that class under root. */
	public static <T extends View> T find(View root, Class<T> type) {
		return type.cast(find(root, type::isInstance));
	}

	private static View find(View root, String text) {
		return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
	}

	private static View find(View root, Predicate<View> match) {
		if (match.test(root))
			return root;
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), match);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
