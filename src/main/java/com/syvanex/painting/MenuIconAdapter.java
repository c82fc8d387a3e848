/*
 * Provides six fixed menu icons to an adapter-backed view, one position per drawable resource id
 * in the array. Each getView call creates a new ImageView and decodes that position's resource. It
 * then scales the bitmap to a square whose side depends on the default display's height. getCount,
 * getItem and getView all index the same array, so a position must lie between 0 and 5.
 */
package com.syvanex.painting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syvanex.gallery.GalleryPickerActivity;
import com.syvanex.minipaint.R;

public class MenuIconAdapter extends BaseAdapter {
	// Supplies the icons shown in the main menu
	Activity mActivity;
    private String TAG = "MenuIconAdapter";
	/**
	 * Array order fixes item positions; getItem returns the resource id, while getItemId returns
	 * only the position.
	 */
	public int[] mMenuIdList = {
			R.drawable.icon_new_canvas,
			R.drawable.icon_brush_style,
			R.drawable.icon_brush_color,
			R.drawable.icon_undo_stroker,
			R.drawable.icon_redo_stroker,
			R.drawable.icon_movie_replay
			};

	
	public MenuIconAdapter(Activity activity) {
		mActivity = activity;		
	}
	
	/**
	 * Assigning to the Activity field compiles only because GalleryPickerActivity is an Activity
	 * subclass, so this behaves like the other constructor.
	 */
	public MenuIconAdapter(GalleryPickerActivity activity) {
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return mMenuIdList.length;
	}

	@Override
	public Object getItem(int position) {
		return mMenuIdList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyDbgLog(TAG, "getView "+ position);
		
		// convertView is ignored, so every call allocates a new view and a new scaled bitmap.
		ImageView v = new ImageView(mActivity);
		
        WindowManager windowManager = mActivity.getWindowManager ();
        // The comparison is strict: a height of 800 gives 60x60 icons, while exactly 480 gives
        // 45x45.
        Display display = windowManager.getDefaultDisplay ();
        // Set buttons icons size according to screen height
        int size = display.getHeight()>480?60:45;

        Bitmap icon = BitmapFactory.decodeResource(mActivity.getResources(),mMenuIdList[position]);        
        Bitmap temp = Bitmap.createScaledBitmap(icon, size, size, true);
        if (temp != null) {
        	// add to destination
        	v.setImageBitmap(temp);
        }
        
        // createScaledBitmap may return the source itself when no scaling is needed
        if (icon != temp) {
        	// Only the decoded original is recycled; recycling it when it is the same object as
        	// temp would free the bitmap the view now shows.
        	icon.recycle();
        }
		return v;
	}

	/**
	 * The body is empty, so the debug call in getView only builds its message string.
	 */
	private void MyDbgLog(String tag, String string) {
	}
}
