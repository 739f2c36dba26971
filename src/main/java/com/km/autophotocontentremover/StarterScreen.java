/*
 * Start screen activity that first shows a help overlay and then offers three photo sources:
 * Facebook login, camera capture and gallery pick. Each source recycles the static bmp and
 * refreshes the static width and height before it starts. onActivityResult turns a camera or
 * gallery result into a downsampled, EXIF-rotated bitmap via decodeUri, stores it in bmp and
 * starts EraseActivity. An interstitial ad is shown by whichever comes second, its load or the
 * closing of the help overlay, tracked by adLoaded and helpClosed. Most actions also send an
 * analytics hit.
 */
package com.km.autophotocontentremover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rennero.adclient.AdMobListener;
import com.rennero.adclient.Rennero;
import com.rennero.adclient.EndWall;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.facebookutil.FriendList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class StarterScreen extends Activity implements AdMobListener {
	/**
	 * Request codes: the camera uses 0 and the gallery the literal 1, while results with code
	 * 32665 are passed to Facebook; onActivityResult branches on these three.
	 */
	public static final int CAMERA_PIC_REQUEST = 0;
	private static final String TAG = "KM";

	/**
	 * Stays null until showAdmob builds it, which is why onHelpClose checks it as well as
	 * adLoaded.
	 */
	InterstitialAd interstitial = null;

	/**
	 * Set only in onAdLoaded; onHelpClose reads it to show an ad that loaded while the help
	 * overlay was up.
	 */
	private boolean adLoaded = false;

	/**
	 * Holds the current photo for the whole process; each photo source recycles it, and
	 * onActivityResult replaces it before EraseActivity starts.
	 */
	static public Bitmap bmp = null;

	private ImageView helpbutton = null;
	private ImageView helpIns = null;
	/**
	 * Set by onHelpClose; onAdLoaded reads it to show an ad at once if the overlay is already
	 * gone.
	 */
	private boolean helpClosed = false;

	/**
	 * Load-time hits in showAdmob and onAdLoaded report milliseconds since this value.
	 */
	long startAdTime = 0;
	private RelativeLayout helpscreen;
	private LinearLayout startscreen;

	/**
	 * Screen size in pixels; decodeUri uses the smaller side as the target size when it picks a
	 * sample factor.
	 */
	static int width = 0;
	static int height = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.starter);
		helpbutton = (ImageView) findViewById(R.id.helpbutton);
		helpIns = (ImageView) findViewById(R.id.helpins);
		helpscreen = (RelativeLayout) findViewById(R.id.helpscreen);
		startscreen = (LinearLayout) findViewById(R.id.startscreen);

		// A picker's result may reach a process recreated after the picker started, so the size
		// that decodeUri scales to is taken here as well.
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth(); // deprecated
		height = display.getHeight(); // deprecated

		startAdTime = System.currentTimeMillis();
		// Registers this activity as the AdMobListener, whose showAdmob method is defined below.
		Rennero.initialize(this, this);

		// Created on the main thread in onCreate, so the posted runnable also runs there and may
		// touch views.
		final Handler handler = new Handler();

		final Runnable r = new Runnable() {
			public void run() {
				Log.v(TAG, "Load Start Button");
				helpbutton.setVisibility(View.VISIBLE);

				AlphaAnimation anim = new AlphaAnimation(1.0f, 0.2f);
				anim.setDuration(1000);
				// Without fill-after, helpIns would jump back to full opacity once the one-second
				// fade to 0.2 ends.
				anim.setFillAfter(true);
				helpIns.startAnimation(anim);
			}
		};
		// Show helpbutton after 3 sec.
		handler.postDelayed(r, 3000);

		// Analytics
		Tracker t = ((ApplicationController) getApplication()).getTracker();
		t.setScreenName("StartHelpView");
		t.send(new HitBuilders.AppViewBuilder().build());

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back opens EndWall and finishes this screen only when Rennero.endAd is set; otherwise the
		// default key handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& Rennero.endAd) {
			Intent i = new Intent(this, EndWall.class);
			startActivity(i);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Starts Facebook authorization with FriendList's shared client; the login result comes back
	 * through onActivityResult under code 32665, and a completed login opens FriendList through
	 * LoginDialogListener.
	 */
	public void onFacebook(View v) {

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth(); // deprecated
		height = display.getHeight(); // deprecated

		Tracker t = ((ApplicationController) getApplication()).getTracker();

		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder().setCategory("PhotoSource")
				.setAction("FaceBook").setLabel("FaceBook").build());

		Log.v(TAG, "Select Facebook");
		// Recycling frees the old photo's pixels before a new one is chosen; nulling the field
		// keeps later code from touching a recycled bitmap.
		if (bmp != null) {
			bmp.recycle();
			bmp = null;
		}
		FriendList.mFacebook.authorize(StarterScreen.this,
				FriendList.PERMISSIONS, new LoginDialogListener());
	}

	public void onCamera(View v) {

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth(); // deprecated
		height = display.getHeight(); // deprecated

		Tracker t = ((ApplicationController) getApplication()).getTracker();

		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder().setCategory("PhotoSource")
				.setAction("Camera").setLabel("Camera").build());

		Log.v(TAG, "New Photo");
		if (bmp != null) {
			bmp.recycle();
			bmp = null;
		}

		// With EXTRA_OUTPUT the camera writes the full image to the getFile path instead of
		// returning a thumbnail; onActivityResult decodes that same path.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(getFile(StarterScreen.this)));

		startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
	}

	public void onGallery(View v) {
		Log.v(TAG, "Select Photo");
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth(); // deprecated
		height = display.getHeight(); // deprecated
		Tracker t = ((ApplicationController) getApplication()).getTracker();

		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder().setCategory("PhotoSource")
				.setAction("Gallery").setLabel("Gallery").build());

		if (bmp != null) {
			bmp.recycle();
			bmp = null;
		}

		// The gallery returns the chosen image as a content URI in the result intent's data.
		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, 1);
	}

	// Return File for camera.
	private File getFile(Context context) {

		// The path is the same on every call, so each capture overwrites the last one. The result
		// of mkdir is not checked.
		File myDir = new File(Environment.getExternalStorageDirectory(),
				"drawonphoto");

		if (!myDir.exists())
			myDir.mkdir();

		return new File(myDir, "image.tmp");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.v(TAG, "Result Code = " + resultCode + " ,requestCode="
				+ requestCode);
		// Results other than RESULT_OK, such as a cancelled picker, are ignored for every request
		// code, Facebook's included.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1 || requestCode == CAMERA_PIC_REQUEST) {
				try {

					if (requestCode == 1) {
						// Any failure here, including a null data or a failed decode, is caught and
						// shown, and EraseActivity is then not started.
						bmp = decodeUri(data.getData());
					} else if (requestCode == CAMERA_PIC_REQUEST) {
						bmp = decodeUri(Uri.fromFile(getFile(StarterScreen.this)));
					}
					Log.v(TAG,
							"Result Bitmap width =" + bmp.getWidth()
									+ "height =" + bmp.getHeight());
					// Only reached once bmp has been decoded and its size logged.
					startActivity(new Intent(StarterScreen.this,
							EraseActivity.class));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(StarterScreen.this, getString(R.string.loading_fail_message), Toast.LENGTH_SHORT).show();
				}

			} else if (requestCode == 32665) {
				Log.v(TAG, "No Val :" + FriendList.mFacebook);
				// The callback goes to Facebook only when the shared client exists.
				if (FriendList.mFacebook != null) {
					FriendList.mFacebook.authorizeCallback(requestCode,
							resultCode, data);
				}
			}
		}
	}

	/**
	 * Works in two passes. A bounds-only decode fills outWidth and outHeight without allocating
	 * pixels. The stream is then opened again, because the first pass consumed it, and decoded
	 * with a power-of-two inSampleSize. Last, the bitmap is rotated by the EXIF angle.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws IOException {

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(selectedImage);
		BitmapFactory.decodeStream(in, null, o);
		in.close();

		int angle = 0;
		// Any orientation other than 90, 180 or 270, or a failure to find or read the file's EXIF,
		// leaves angle at 0 and the image unrotated.
		try {
			ExifInterface exif = new ExifInterface(getRealPathFromURI(selectedImage));
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				angle = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				angle = 180;
			}else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				  angle = 270;
			}
			Log.v(TAG, "Angle ="+angle);

		} catch (Exception e) {
		}
		// The new size we want to scale to: the smaller screen side
		final int REQUIRED_SIZE;
		// width and height are statics filled by onCreate, and again by onFacebook, onCamera and
		// onGallery before a picker starts.
		if (width < height) {
			REQUIRED_SIZE = width;
		} else {
			REQUIRED_SIZE = height;
		}

		// Find the correct scale value. It should be the power of 2.
		int width_tmp = o.outWidth, height_tmp = o.outHeight;

		// Example: a 4000x3000 photo on a 720x1280 screen gives a target of 720. 2000 and 1500 are
		// not below 720, so the sides halve to 2000x1500 and scale becomes 2. 1000 and 750 still
		// pass, giving 1000x750 and scale 4. 500 is below 720, so the loop stops with scale 4.
		// Images already smaller than the target keep scale 1.
		int scale = 1;
		while (true) {
			if (width_tmp / 2 < REQUIRED_SIZE
					|| height_tmp / 2 < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		// BitmapFactory reads only every scale-th pixel in each direction, so memory drops by
		// about scale squared.
		o2.inSampleSize = scale;
		in = getContentResolver().openInputStream(selectedImage);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
		in.close();
		
		//Rotate Bit map if it needs rotation.
		if(angle != 0){
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			Bitmap rotBitMap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			bitmap.recycle();
			bitmap=rotBitMap;
		}
		return bitmap;
	}

	/**
	 * Used to find a filesystem path that ExifInterface can open. It reads the DATA column from
	 * the first row the provider returns. When the query gives no cursor, it falls back to the
	 * URI's own path, which covers the camera's file URI.
	 */
	private String getRealPathFromURI(Uri contentURI) {
		String result;
		Cursor cursor = getContentResolver().query(contentURI, null, null,
				null, null);
		if (cursor == null) { // No provider row; use the URI's own path
			result = contentURI.getPath();
		} else {
			cursor.moveToFirst();
			int idx = cursor
					.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			try {
				result = cursor.getString(idx);
			} finally {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Only a completed login moves on, to FriendList. A Facebook error, a dialog error or a cancel
	 * is only logged, and the user stays on this screen.
	 */
	private final class LoginDialogListener implements
			Facebook.DialogListener {
		public void onComplete(Bundle values) {
			Log.d(TAG, "LoginDialogListener.onComplete() :" + values);
			startActivity(new Intent(StarterScreen.this, FriendList.class));
		}

		public void onFacebookError(FacebookError e) {
			Log.d(TAG, "LoginDialogListener.onFacebookError():" + e);
		}

		public void onError(DialogError e) {
			Log.d(TAG, "LoginDialogListener.onError():" + e);
		}

		public void onCancel() {
			Log.d(TAG, "LoginDialogListener.onCancel()");
		}
	}

	/**
	 * Each onAdN handler sends a CrossPromotion event labelled with its number, then opens the
	 * store listing for one fixed package through a market URI.
	 */
	public void onAd1(View v) {
		Tracker t = ((ApplicationController) getApplication()).getTracker();

		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder().setCategory("CrossPromotion")
				.setAction("App1").setLabel("App1").build());

		Intent goMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
				.parse("market://details?id=" + "com.km.twincamera.stitch"));
		goMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(goMarket);
	}

	public void onAd2(View v) {
		Tracker t = ((ApplicationController) getApplication()).getTracker();

		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder().setCategory("CrossPromotion")
				.setAction("App2").setLabel("App2").build());

		Intent goMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
				.parse("market://details?id=" + "com.km.threedmirrors"));
		goMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(goMarket);
	}

	public void onAd3(View v) {
		Tracker t = ((ApplicationController) getApplication()).getTracker();

		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder().setCategory("CrossPromotion")
				.setAction("App3").setLabel("App3").build());

		Intent goMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
				.parse("market://details?id=" + "com.km.hairlipchanger"));
		goMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(goMarket);
	}

	public void onAd4(View v) {
		Tracker t = ((ApplicationController) getApplication()).getTracker();

		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder().setCategory("CrossPromotion")
				.setAction("App4").setLabel("App4").build());

		Intent goMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
				.parse("market://details?id=" + "com.km.photoblenderui"));
		goMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(goMarket);
	}

	public void onAd5(View v) {
		Tracker t = ((ApplicationController) getApplication()).getTracker();

		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder().setCategory("CrossPromotion")
				.setAction("App5").setLabel("App5").build());

		Intent goMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
				.parse("market://details?id="
						+ "com.km.autobackgrounderaser"));
		goMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(goMarket);
	}

	public void onAd6(View v) {
		Tracker t = ((ApplicationController) getApplication()).getTracker();

		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder().setCategory("CrossPromotion")
				.setAction("App6").setLabel("App6").build());

		Intent goMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
				.parse("market://details?id="
						+ "com.km.photoeffectswallpaper"));
		goMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(goMarket);
	}

	/**
	 * Sends a timing hit measured from startAdTime, then builds the interstitial and starts an
	 * asynchronous load. The ad is shown on load only if the help overlay has already closed;
	 * otherwise onHelpClose shows it.
	 */
	public void showAdmob() {
		Tracker tRennero = ((ApplicationController) getApplication())
				.getTracker();
		tRennero.send(new HitBuilders.TimingBuilder().setCategory("Rennero")
				.setValue(System.currentTimeMillis() - startAdTime)
				.setVariable("RenneroServer").setLabel("RenneroServer").build());

		interstitial = new InterstitialAd(StarterScreen.this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adLoaded = true;
				Tracker t = ((ApplicationController) getApplication())
						.getTracker();
				t.send(new HitBuilders.TimingBuilder()
						.setCategory("admob")
						.setValue(System.currentTimeMillis() - startAdTime)
						.setVariable("AdmobLoadTimeFirst")
						.setLabel("AdmobLoadTimeFirst").build());

				Log.v(TAG, "Load Admob");
				// While the help overlay is still open, the ad waits for onHelpClose.
				if (helpClosed) {
					interstitial.show();
					t.send(new HitBuilders.EventBuilder().setCategory("admob")
							.setAction("FirstDisplayOnLoad")
							.setLabel("FirstDisplayOnLoad").build());
				}
			}

			@Override
			public void onAdClosed() {

			}
		});
		interstitial.loadAd(adRequest);
	}

	/**
	 * Swaps the help overlay for the photo source screen. It shows the interstitial if it has
	 * already loaded, then records a second screen view.
	 */
	public void onHelpClose(View v) {
		startscreen.setVisibility(View.VISIBLE);
		helpscreen.setVisibility(View.GONE);
		if (adLoaded && interstitial != null) {
			interstitial.show();
			Tracker t = ((ApplicationController) getApplication()).getTracker();
			t.send(new HitBuilders.EventBuilder().setCategory("admob")
					.setAction("FirstDisplayOnHelpClose")
					.setLabel("FirstDisplayOnHelpClose").build());

		}
		// Set after the check above, so an ad that loads from now on is shown as soon as
		// onAdLoaded runs.
		helpClosed = true;

		Tracker t = ((ApplicationController) getApplication()).getTracker();
		t.setScreenName("StartPhotoSelector");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

}
