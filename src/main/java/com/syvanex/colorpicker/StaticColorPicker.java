package com.syvanex.colorpicker;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog of fixed colours. Picking one calls the listener with it and closes the dialog.
 */
public class StaticColorPicker extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	public StaticColorPicker(Context context, final OnColorChangedListener listener, int initialColor) {
		super(context);
		setTitle("Pick brush color");
		ColorPickerView view = new ColorPickerView(context, initialColor);
		view.setOnColorChangedListener(new OnColorChangedListener() {
			public void colorChanged(int color) {
				listener.colorChanged(color);
				dismiss();
			}
		});
		setContentView(view);
	}
}
