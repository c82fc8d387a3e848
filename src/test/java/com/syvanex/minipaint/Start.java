/*
 * Launches Paintor under Robolectric through AppHost and prints a short summary of its screen: the
 * resource names of the menu bar icons, the ad bar text and the canvas size in pixels.
 */
package com.syvanex.minipaint;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would on a fresh install, and prints what Paintor's screen shows:
 * mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Paintor paintor = AppHost.startPaintor();
		GridView menu = (GridView) paintor.findViewById(R.id.painting_menu_bar);
		StringBuilder icons = new StringBuilder();
		// Each grid item is a drawable resource id, so its entry name gives a readable icon name.
		for (int i = 0; i < menu.getCount(); i++)
			icons.append(' ').append(paintor.getResources().getResourceEntryName((Integer) menu.getItemAtPosition(i)));
		DeviceSurface surface = AppHost.surface(paintor);
		System.out.println("Screen: " + paintor.getClass().getSimpleName()
				+ "\n  menu bar:" + icons
				+ "\n  ad bar: " + ((TextView) paintor.findViewById(R.id.ad_bk_view)).getText()
				+ "\n  canvas: " + surface.screen.getWidth() + " x " + surface.screen.getHeight());
	}
}
