package com.syvanex.paintjoy.file;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.syvanex.painting.Painting;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves paintings in the app's own storage and loads them back, and saves images to share where
 * other apps can read them.
 */
public class ImageManager {
	private static final String TAG = "ImageManager";
	public static final String PAINTING_EXTENSION = ".pjy";
	private static final String PICTURE_EXTENSION = ".png";

	public interface OnImageSavedListener {
		void onImageSaved();
	}

	private final Activity mActivity;
	private OnImageSavedListener mImageSavedListener;
	private Uri mUri;

	public ImageManager(Activity activity) {
		mActivity = activity;
	}

	/** The folder of saved paintings: each is NAME.pjy, its strokes, beside NAME.png, its picture. */
	public static File getPaintingDir(Context context) {
		return new File(context.getFilesDir(), "paintings");
	}

	/** The picture saved beside the painting file fileName. */
	public static File getPictureFile(Context context, String fileName) {
		String name = fileName.substring(0, fileName.length() - PAINTING_EXTENSION.length());
		return new File(getPaintingDir(context), name + PICTURE_EXTENSION);
	}

	public void savePaintingToFile(Painting painting) {
		File dir = getPaintingDir(mActivity);
		dir.mkdirs();
		String fileName = System.currentTimeMillis() + PAINTING_EXTENSION;
		try (DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(
				new FileOutputStream(new File(dir, fileName))));
				OutputStream picture = new FileOutputStream(getPictureFile(mActivity, fileName))) {
			new PaintingFile().storePaintingToStream(painting, dos);
			painting.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, picture);
		} catch (IOException e) {
			Log.e(TAG, "cannot save " + fileName, e);
		}
	}

	public void loadPaintingFromFile(Painting painting, String fileName) {
		// The picture goes first: setBitmap sizes the canvas to it, which it skips when the size
		// that the painting file gives is already set.
		painting.setBitmap(BitmapFactory.decodeFile(getPictureFile(mActivity, fileName).getPath()));
		try (DataInputStream dis = new DataInputStream(new BufferedInputStream(
				new FileInputStream(new File(getPaintingDir(mActivity), fileName))))) {
			new PaintingFile().loadPaintingFromStream(painting, dis);
		} catch (IOException e) {
			Log.e(TAG, "cannot load " + fileName, e);
		}
	}

	public void setImageSavedListener(OnImageSavedListener listener) {
		mImageSavedListener = listener;
	}

	/** The content Uri of the last image saved to share, or null when that save failed. */
	public Uri getUri() {
		return mUri;
	}

	public void saveShareImageAsJpeg(Bitmap bitmap) {
		saveShareImage(bitmap, Bitmap.CompressFormat.JPEG, "image/jpeg");
	}

	public void saveShareImageAsPng(Bitmap bitmap) {
		saveShareImage(bitmap, Bitmap.CompressFormat.PNG, "image/png");
	}

	private void saveShareImage(Bitmap bitmap, Bitmap.CompressFormat format, String mimeType) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "painting-" + System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
		ContentResolver resolver = mActivity.getContentResolver();
		try {
			mUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			try (OutputStream out = resolver.openOutputStream(mUri)) {
				bitmap.compress(format, 90, out);
			}
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "cannot save the image to share", e);
			mUri = null;
		}
		if (mImageSavedListener != null)
			mImageSavedListener.onImageSaved();
	}
}
