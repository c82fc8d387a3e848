/*
 * Feeds five movie playback control icons to an adapter-backed view, each position mapping to one
 * drawable id in the array. getView builds a new ImageView and decodes and scales that position's
 * resource to a square sized from the default display height. getCount, getItem and getView share
 * that array, so positions run from 0 to 4.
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

import com.syvanex.minipaint.R;

public class MovieMenuIconAdapter extends BaseAdapter {
    private String TAG = "MovieMenuIconAdapter";

	/**
	 * Positions follow this order, so index 2 is play; getItemId just echoes the position.
	 */
	public int[] mMovieMenuIdList = {
			R.drawable.btn_movie_slower,
			R.drawable.btn_movie_faster,
			R.drawable.btn_movie_play,
			R.drawable.btn_movie_pause,
			R.drawable.btn_movie_stop,
			};
	Activity mActivity;
	
	public MovieMenuIconAdapter(Activity activity) {
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return mMovieMenuIdList.length;
	}

	@Override
	public Object getItem(int position) {
		return mMovieMenuIdList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyDbgLog(TAG, "getView "+ position);
		
		// convertView is never reused; each call makes a fresh view and bitmap.
		ImageView v = new ImageView(mActivity);
		
        WindowManager windowManager = mActivity.getWindowManager ();
        // The check is strictly greater than 480, so a 480-pixel-high display gets 45x45 icons, a
        // taller one 60x60.
        Display display = windowManager.getDefaultDisplay ();
        // Set buttons icons size according to screen height
        int size = display.getHeight()>480?60:45;

        Bitmap icon = BitmapFactory.decodeResource(mActivity.getResources(),mMovieMenuIdList[position]);        
        Bitmap temp = Bitmap.createScaledBitmap(icon, size, size, true);
        if (temp != null) {
        	// add to destination
        	v.setImageBitmap(temp);
        }
        
        // createScaledBitmap may return the source itself when no scaling is needed
        if (icon != temp) {
        	// The unscaled decode is freed only when scaling produced a separate bitmap, leaving
        	// the displayed one intact.
        	icon.recycle();
        }
		return v;
	}
	/**
	 * Empty body, so logging calls have no effect beyond building the string.
	 */
	private void MyDbgLog(String tag, String string) {

	}
}
