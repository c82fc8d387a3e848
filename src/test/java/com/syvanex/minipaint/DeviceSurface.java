package com.syvanex.minipaint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's surface behind PaintView, which Robolectric lacks: its SurfaceView
 * holder returns no canvas and never calls surfaceCreated. This holder's canvases draw on a
 * bitmap the size of the view, and attach() does what the device does once the view is laid
 * out: it calls PaintView.surfaceCreated.
 */
public class DeviceSurface extends ShadowSurfaceView.FakeSurfaceHolder {
	/** What the surface shows. */
	public final Bitmap screen;
	public int posts;

	private DeviceSurface(int width, int height) {
		screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public static DeviceSurface attach(Paintor paintor) {
		PaintView view = (PaintView) paintor.findViewById(R.id.my_canvas);
		DeviceSurface surface = new DeviceSurface(view.getWidth(), view.getHeight());
		view.mHolder = surface;
		view.surfaceCreated(surface);
		return surface;
	}

	@Override
	public Canvas lockCanvas() {
		return new Canvas(screen);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return new Canvas(screen);
	}

	@Override
	public synchronized void unlockCanvasAndPost(Canvas canvas) {
		posts++;
	}
}
