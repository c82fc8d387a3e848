/*
 * Lists the painting files in the painting folder, sorted in reverse name order, and shows the
 * saved picture beside each one in a grid. A tap returns only the chosen file's name. The caller
 * resolves that name against the same folder. The empty view shows when the folder is missing or
 * holds no painting files.
 */
package com.syvanex.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.syvanex.minipaint.R;
import com.syvanex.paintjoy.file.ImageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the saved paintings, newest first, by their pictures. A tap returns RESULT_OK with the
 * painting's file as the extra "file_name".
 */
public class GalleryPickerActivity extends Activity {
	private final List<String> mFileNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallerypicker);

		// list returns null when the folder does not exist yet, before the first save.
		String[] names = ImageManager.getPaintingDir(this).list();
		if (names != null) {
			for (String name : names) {
				// Only painting files are listed; their pictures are found by name in getView.
				if (name.endsWith(ImageManager.PAINTING_EXTENSION))
					mFileNames.add(name);
			}
		}
		// The names are the times of the saves, so in reverse order the newest comes first.
		Collections.sort(mFileNames, Collections.reverseOrder());

		GridView albums = (GridView) findViewById(R.id.albums);
		albums.setEmptyView(findViewById(R.id.no_images));
		albums.setAdapter(new PictureAdapter());
		albums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent result = new Intent();
				// The extra holds a bare file name, not a path.
				result.putExtra("file_name", mFileNames.get(position));
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}

	private class PictureAdapter extends BaseAdapter {
		public int getCount() {
			return mFileNames.size();
		}

		public Object getItem(int position) {
			return mFileNames.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new ImageView is made on every call. The thumbnail is 120 density pixels square and
		 * cropped to fill.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView v = new ImageView(GalleryPickerActivity.this);
			int size = (int) (120 * getResources().getDisplayMetrics().density);
			v.setLayoutParams(new AbsListView.LayoutParams(size, size));
			v.setScaleType(ImageView.ScaleType.CENTER_CROP);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes a quarter of the width and height, a sixteenth of the
			// pixels. That is enough for a thumbnail and keeps memory down.
			options.inSampleSize = 4;
			// getPictureFile swaps the painting extension for the picture's. When that picture
			// cannot be decoded, decodeFile gives null and the cell stays blank.
			String picture = ImageManager.getPictureFile(GalleryPickerActivity.this,
					mFileNames.get(position)).getPath();
			v.setImageBitmap(BitmapFactory.decodeFile(picture, options));
			return v;
		}
	}
}
