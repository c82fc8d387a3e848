package com.syvanex.colorpicker;

import android.graphics.Color;

import java.util.Random;

/**
 * Holds a number of random colours of one kind, and hands one of them out at random.
 */
public class RandomColorPicker {
	public enum ColorPref { BRIGHT_COLOR, DARK_COLOR }

	private final Random mRandom = new Random();
	private final int[] mColors;

	public RandomColorPicker(int count, ColorPref pref) {
		mColors = new int[count];
		for (int i = 0; i < count; i++) {
			float hue = mRandom.nextFloat() * 360.0f;
			float saturation = 0.6f + mRandom.nextFloat() * 0.4f;
			// Bright colours show on a black background, dark ones on a white background.
			float value = pref == ColorPref.BRIGHT_COLOR
					? 0.85f + mRandom.nextFloat() * 0.15f
					: 0.25f + mRandom.nextFloat() * 0.25f;
			mColors[i] = Color.HSVToColor(new float[] {hue, saturation, value});
		}
	}

	public int getRandomColor() {
		return mColors[mRandom.nextInt(mColors.length)];
	}
}
