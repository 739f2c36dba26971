/*
 * Writes an original and a replaced bitmap to fixed files in the input folder, while a
 * non-cancelable progress dialog is shown. On success it notifies the view through
 * ActionListener.onEraseCompleted. The dialog is created in onPreExecute and dismissed in
 * onPostExecute, so the task needs its normal AsyncTask lifecycle.
 */
package com.km.autophotocontentremover.utils;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.km.autophotocontentremover.beans.AppConstant;
import com.km.autophotocontentremover.listener.ActionListener;

import java.io.File;
import java.io.FileOutputStream;

public class SaveTask extends AsyncTask<Void, Void, Void> {

	private Bitmap mBitmapTop;
	private Bitmap mBitmapBottom;
	private ActionListener mActionListener;
	private View mView;
	private boolean isSaved;
	private ProgressDialog mProgressDialog;

	public SaveTask(View view, Bitmap bitmapTop, Bitmap bitmapBottom) {
		super();

		// The view must implement ActionListener, or this cast throws ClassCastException.
		mActionListener = (ActionListener) view;
		mView = view;
		mBitmapTop = bitmapTop;
		mBitmapBottom = bitmapBottom;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(mView.getContext());
		mProgressDialog.setMessage("Processing Image...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		isSaved = saveImage(mBitmapTop, mBitmapBottom);
		
		return null;
	}
	

	@Override
	protected void onPostExecute(Void result) {
		
		// A failed save only closes the dialog; the listener is not called.
		if (isSaved) {
			mActionListener.onEraseCompleted();
		}
		mProgressDialog.dismiss();
		super.onPostExecute(result);
	}

	/**
	 * Finds the bounding box of non-zero pixels by scanning every pixel. Pixels spanning x 10..50
	 * and y 5..25 give a 40 by 20 bitmap at (10,5). If there is a single column or row of content,
	 * or nothing but transparency (minX stays at the width and maxX at 0), the width or height is
	 * not positive and the same bitmap object is returned.
	 */
	private Bitmap cropTransparentArea(Bitmap bitmap) {
		int minX = bitmap.getWidth();
		int minY = bitmap.getHeight();
		int maxX = 0;
		int maxY = 0;

		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int color = bitmap.getPixel(x, y);
				if (color != 0) {
					if (minY > y) {
						minY = y;
					}
					if (maxY < y) {
						maxY = y;
					}
					if (minX > x) {
						minX = x;
					}
					if (maxX < x) {
						maxX = x;
					}
				}
			}
		}

		int width = maxX - minX;
		int height = maxY - minY;
		return ((width > 0) && (height > 0)) ? Bitmap.createBitmap(bitmap,
				minX, minY, (maxX - minX), (maxY - minY)) : bitmap;
	}

	/**
	 * Static, so it can be used without the task. Each call overwrites original and replaced in
	 * FOLDER_NAME_INPUT: bitmapTop goes to original and bitmapBottom to replaced, both
	 * PNG-encoded. An exception at either write returns false, even if the first file was already
	 * written.
	 */
	public static boolean saveImage(Bitmap bitmapTop, Bitmap bitmapBottom){

		File dir = new File(Environment.getExternalStorageDirectory()
				+ AppConstant.FOLDER_NAME_INPUT);
		if (!dir.exists())
			dir.mkdirs();

		File mFileOriginal = new File(dir, AppConstant.FILE_NAME_ORIGINAL
				+ AppConstant.FILE_EXTENSION);
		File mFileReplaced = new File(dir, AppConstant.FILE_NAME_REPLACED
				+ AppConstant.FILE_EXTENSION);
		boolean isSaved;
		try {
			FileOutputStream out = new FileOutputStream(mFileOriginal);
			bitmapTop.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			FileOutputStream out1 = new FileOutputStream(mFileReplaced);
			bitmapBottom.compress(Bitmap.CompressFormat.PNG, 100, out1);
			out1.close();
			isSaved = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSaved = false;
		}
		return isSaved;
	}
}
