/*
 * Keeps the chosen style, colour, size and kid mode, and rebuilds a preview brush whenever the
 * list, check box or size picker changes. The colour only passes through unchanged. OK returns all
 * four values and Cancel returns none.
 */
package com.syvanex.brushpicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.syvanex.brush.Brush;
import com.syvanex.minipaint.R;

/**
 * Lets the user choose the brush style, size and kid mode, and shows the chosen brush. The
 * extras "Brush Style", "Brush Color", "Brush Size" and "Brush Kid Mode" come in, and go back
 * with RESULT_OK.
 */
public class BrushPickerActivity extends Activity implements View.OnClickListener {
	/**
	 * NAMES and STYLES are parallel by index, so a list position picks the style at the same
	 * position; both arrays must keep the same order and length.
	 */
	private static final CharSequence[] NAMES = {"Oil Brush", "Rainbow Brush", "Kid Color Brush",
			"Shape Brush", "Neon Brush", "Color Brush", "Pen Ink Brush"};
	private static final int[] STYLES = {Brush.OIL, Brush.RAINBOW, Brush.RANDOM_COLOR,
			Brush.SHAPE, Brush.NEON, Brush.COLOR, Brush.PEN_INK};

	private int mStyle;
	private int mColor;
	private CheckBox mKidMode;
	private SizePickerView mSizePicker;
	private BrushEffectView mBrushSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brush_picker);
		Intent intent = getIntent();
		// A style missing from STYLES leaves no list item checked, yet OK still returns it
		// unchanged.
		mStyle = intent.getIntExtra("Brush Style", Brush.NEON);
		mColor = intent.getIntExtra("Brush Color", Color.RED);

		ListView brushList = (ListView) findViewById(R.id.brush_list);
		brushList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		brushList.setAdapter(new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_list_item_single_choice, NAMES));
		for (int i = 0; i < STYLES.length; i++) {
			if (STYLES[i] == mStyle)
				brushList.setItemChecked(i, true);
		}
		brushList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				mStyle = STYLES[position];
				showBrush();
			}
		});

		mKidMode = (CheckBox) findViewById(R.id.kid_mode);
		mKidMode.setChecked(intent.getBooleanExtra("Brush Kid Mode", true));
		mKidMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				showBrush();
			}
		});

		mSizePicker = (SizePickerView) findViewById(R.id.size_picker);
		// setSize clamps this to the picker's range, so an out-of-range extra comes back clamped.
		mSizePicker.setSize(intent.getFloatExtra("Brush Size", 8.0F));
		mSizePicker.setOnSizeChangedListener(new SizePickerView.OnSizeChangedListener() {
			public void sizeChanged(float size) {
				showBrush();
			}
		});

		mBrushSelected = (BrushEffectView) findViewById(R.id.brush_selected);
		findViewById(R.id.ok_button).setOnClickListener(this);
		findViewById(R.id.cancel_button).setOnClickListener(this);
		showBrush();
	}

	/**
	 * A new brush is built on each change. It gets no RandomColorPicker, and prepareBrush only
	 * picks a random colour when one is set, so the preview always shows mColor. The size is
	 * scaled by the screen density, as on the canvas.
	 */
	private void showBrush() {
		Brush brush = Brush.createBrush(mStyle);
		brush.setScale(getResources().getDisplayMetrics().density);
		brush.setColor(mColor);
		brush.setSize(mSizePicker.getSize());
		brush.setMode(mKidMode.isChecked() ? Brush.KID_MODE : Brush.ARTIST_MODE);
		mBrushSelected.setBrush(brush);
	}

	/**
	 * Any click other than OK, which here means Cancel, returns RESULT_CANCELED with no extras.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.ok_button) {
			Intent result = new Intent();
			result.putExtra("Brush Style", mStyle);
			result.putExtra("Brush Color", mColor);
			// The size goes back unscaled, as the picker holds it, so the receiver scales it again
			// through setSize.
			result.putExtra("Brush Size", mSizePicker.getSize());
			result.putExtra("Brush Kid Mode", mKidMode.isChecked());
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
