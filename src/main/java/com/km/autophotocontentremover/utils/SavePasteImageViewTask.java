/*
 * Saves a view's current appearance as an image file in the background. onPreExecute captures the
 * view's drawing cache on the UI thread. doInBackground writes it through saveImage. onPostExecute
 * shows a success or failure toast and turns the cache off again. The isSaved field carries the
 * result from the worker thread to the UI thread.
 */
package com.km.autophotocontentremover.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.km.autophotocontentremover.beans.AppConstant;

import java.io.File;
import java.io.FileOutputStream;

public class SavePasteImageViewTask extends AsyncTask<Void, Void, Void>
{
	private View mView;
	private Context mContext;
	private boolean isSaved;
	private Bitmap mBitmap;
	
	public SavePasteImageViewTask(Context context, View view)
	{
		super();
		mContext = context;
		mView = view;
	}

	@Override
	protected void onPreExecute() {
		// The view is drawn into its cache here, on the UI thread; saveImage writes it out.
		mView.setDrawingCacheEnabled(true);
		// The cache must be taken here, before doInBackground, because saveImage reads mBitmap.
		mBitmap = mView.getDrawingCache();
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		isSaved = saveImage();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		
		if (isSaved) {
			Toast.makeText(mContext, "Saving Success...", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(mContext, "Saving Failed...", Toast.LENGTH_SHORT)
					.show();
		}
		// Releases the drawing cache enabled in onPreExecute, whatever the outcome.
		mView.setDrawingCacheEnabled(false);
		super.onPostExecute(result);
	}

	/**
	 * Writes to APP_FOLDER/FINAL_IMAGE_FOLDER under external storage, named with the current
	 * millisecond time plus FILE_EXTENSION. The data is PNG, so the quality value 100 has no
	 * effect. If called directly, this needs mBitmap to have been set by onPreExecute first. Any
	 * exception, including a null cache, yields false.
	 */
	public boolean saveImage() {

		try {
			isSaved = false;
			File dir = new File(Environment.getExternalStorageDirectory()
					+ "/" + AppConstant.APP_FOLDER + "/" + AppConstant.FINAL_IMAGE_FOLDER);
			if (!dir.exists())
				dir.mkdirs();
			File mFile = new File(dir, System.currentTimeMillis() + AppConstant.FILE_EXTENSION);
			FileOutputStream out = new FileOutputStream(mFile);
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			isSaved = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("tester", "exception " + e.getMessage());
			e.printStackTrace();
			isSaved = false;
		}
		return isSaved;
	}
}
