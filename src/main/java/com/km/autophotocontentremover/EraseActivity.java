/*
 * Runs the manual erase screen: it takes the bitmap held in StarterScreen's static fields, fits it
 * to the screen and hands it to EraseView, then lets the user brush, undo and redo. Once EraseView
 * reports a saved result file, onDone swaps the erase layout for a share panel. The share, paste
 * and save handlers share the field `to`: after saveFile has moved the result into a gallery
 * folder, they use that moved copy instead of EraseView's path. An interstitial ad starts loading
 * in onCreate, and onDone shows it only after its load callback has set adLoaded. Analytics hits
 * all go through the application's shared Tracker.
 */
package com.km.autophotocontentremover;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.autophotocontentremover.beans.AppConstant;
import com.km.autophotocontentremover.utils.BitmapUtil;
import com.km.autophotocontentremover.views.EraseView;

import java.io.File;

public class EraseActivity extends Activity {
    private static final String TAG = "KM";

    private EraseView mEraseView;

    private ImageView mImageViewBrushSize;

    private SeekBar seekBarBrushSize;
    private ImageView btnUndo;
    private ImageView btnRedo;
    private ImageView btnSave;
    /**
     * shareScreen and eraseScreen are the two panels that onDone swaps; only one is visible at a
     * time after a successful done.
     */
    private RelativeLayout shareScreen;
    private RelativeLayout eraseScreen;
    private ImageView resultimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        shareScreen = (RelativeLayout) findViewById(R.id.sharescreen);
        eraseScreen = (RelativeLayout) findViewById(R.id.eraser);
        resultimg = (ImageView) findViewById(R.id.resultimg);

        mEraseView = (EraseView) findViewById(R.id.eraseView);

        // fitToScreen may hand back the same bitmap. The original is recycled and the static
        // cleared only when a new bitmap was returned, so the bitmap given to EraseView is never
        // freed here.
        Bitmap bmp = BitmapUtil.fitToScreen(StarterScreen.bmp, StarterScreen.width, StarterScreen.height);
        if (bmp != StarterScreen.bmp) {
            StarterScreen.bmp.recycle();
            StarterScreen.bmp = null;
        }

        mEraseView.setPickedBitmap(bmp);

        // prepare space for the bitmap.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEraseView.getLayoutParams();
        // Sizes the view to the fitted bitmap so its bounds match the bitmap's pixels;
        // requestLayout applies the changed params.
        params.width = bmp.getWidth();
        params.height = bmp.getHeight();
        mEraseView.requestLayout();
        btnUndo = (ImageView) findViewById(R.id.btnUndo);
        btnRedo = (ImageView) findViewById(R.id.btnRedo);
        btnSave = (ImageView) findViewById(R.id.btnDone);
        mImageViewBrushSize = (ImageView) findViewById(R.id.imageview_brush);
        seekBarBrushSize = (SeekBar) findViewById(R.id.seekBarBrushSize);
        // Progress is set before the max. SeekBar clamps progress to the current max, which
        // defaults to 100, so 40 survives, and it is still within range once the max becomes 50.
        seekBarBrushSize.setProgress(40);
        seekBarBrushSize.setMax(50);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            seekBarBrushSize.setThumbOffset(0);
        } else {
            seekBarBrushSize.setThumbOffset(3);
        }

        seekBarBrushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                                                        @Override
                                                        public void onStopTrackingTouch(
                                                                SeekBar seekBar) {
                                                        }

                                                        @Override
                                                        public void onStartTrackingTouch(
                                                                SeekBar seekBar) {
                                                        }

                                                        @Override
                                                        public void onProgressChanged(
                                                                SeekBar seekBar, int progress,
                                                                boolean fromUser) {
                                                            // Maps progress to stroke width. Values below 6 give
                                                            // a floor of 5, and the rest are doubled: progress 3
                                                            // gives 5, 40 gives 80 and 50 gives 100. Width
                                                            // therefore jumps from 5 at progress 5 to 12 at
                                                            // progress 6.
                                                            if (progress < 6) {
                                                                mEraseView.updateStrokeWidth(5);
                                                            } else {
                                                                mEraseView.updateStrokeWidth(progress * 2);
                                                            }
                                                        }
                                                    }
        );

        // Starts in the same state as the manual branch of onToggledClick: zoom and auto mode are
        // off and all editing controls are visible.
        mEraseView.setZoom(false);
        mEraseView.setAutoMode(false);
        seekBarBrushSize.setVisibility(View.VISIBLE);
        btnUndo.setVisibility(View.VISIBLE);
        btnRedo.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.VISIBLE);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Captured as final so that the load callback can report the ad load time, in
        // milliseconds, as an analytics timing hit.
        final long startAdTime = System.currentTimeMillis();
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                // This flag gates the show call in onDone; until this callback runs, onDone shows
                // no ad.
                EraseActivity.this.adLoaded = true;

                Tracker t = (( ApplicationController ) getApplication()).getTracker();
                t.send(new HitBuilders.TimingBuilder()
                        .setCategory("admob")
                        .setValue(System.currentTimeMillis() - startAdTime)
                        .setVariable("AdmobLoadTimeSecond")
                        .setLabel("AdmobLoadTimeSecond")
                        .build());
            }
        });
        interstitial.loadAd(adRequest);
        Tracker t = (( ApplicationController ) getApplication()).getTracker();
        // Set screen name.
        t.setScreenName( "EraseActivity" );
        // Send a screen view.
        t.send( new HitBuilders.AppViewBuilder().build() );
    }

    InterstitialAd interstitial = null;
    private boolean adLoaded = false;

    public void onHelp(View v) {
        Intent i = new Intent(this, Help.class);
        startActivity(i);
    }

    public void onBrushClick(View v) {
    }

    /**
     * Switches EraseView between erasing and zooming. Zoom hides the brush, undo, redo and save
     * controls, and manual shows them again. Any other id changes nothing.
     */
    public void onToggledClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.buttonManual:
                mEraseView.setZoom(false);
                mEraseView.setAutoMode(false);
                seekBarBrushSize.setVisibility(View.VISIBLE);
                setButtonViews(id);
                btnUndo.setVisibility(View.VISIBLE);
                btnRedo.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.VISIBLE);
                mImageViewBrushSize.setVisibility(View.VISIBLE);
                mEraseView.invalidate();
                break;
            case R.id.buttonZoom:
                seekBarBrushSize.setVisibility(View.INVISIBLE);
                btnUndo.setVisibility(View.INVISIBLE);
                btnRedo.setVisibility(View.INVISIBLE);
                btnSave.setVisibility(View.INVISIBLE);
                mImageViewBrushSize.setVisibility(View.INVISIBLE);
                setButtonViews(id);
                mEraseView.setZoom(true);
                mEraseView.setAutoMode(false);
                mEraseView.invalidate();
                break;
        }
    }

    /*
	 * Sets the selected image on the chosen toggle button and the normal image
	 * on the other one. id is the R.id value
	 * 
	 * @param int id
	 */
    private void setButtonViews(int id) {
        // Gives the chosen toggle its selected drawable and resets the other to normal; an unknown
        // id leaves both as they are.
        switch (id) {
            case R.id.buttonManual:
                ((ImageView) findViewById(id)).setImageResource(R.drawable.toggle_auto_selected);
                ((ImageView) findViewById(R.id.buttonZoom)).setImageResource(R.drawable.toggle_zoom_normal);
                break;
            case R.id.buttonZoom:
                ((ImageView) findViewById(id)).setImageResource(R.drawable.toggle_zoom_selected);
                ((ImageView) findViewById(R.id.buttonManual)).setImageResource(R.drawable.toggle_auto_normal);
                break;
            default:
                break;
        }
    }

    public void onUndoClick(View v) {
        mEraseView.onClickUndo();
    }

    public void onRedoClick(View v) {
        mEraseView.onClickRedo();
    }

    public void onDone(View v) {
        // getSavedResult stays null until EraseView has produced a result file. In that case only
        // a hint toast appears and the share panel stays hidden.
        if (mEraseView.getSavedResult() != null) {
            shareScreen.setVisibility(View.VISIBLE);
            eraseScreen.setVisibility(View.GONE);
            resultimg.setImageURI(Uri.fromFile(mEraseView.getSavedResult()));
            // A share button is hidden when its package has no launch intent, so that app's
            // handler below can only be reached if the app was installed when onDone ran.
            if (getPackageManager().getLaunchIntentForPackage("com.facebook.katana") == null) {
                findViewById(R.id.fbshare).setVisibility(View.GONE);
            }
            if (getPackageManager().getLaunchIntentForPackage("com.instagram.android") == null) {
                findViewById(R.id.instashare).setVisibility(View.GONE);
            }

            // The ad appears only if its load callback has already fired, and a display event is
            // logged whenever it is shown.
            if (adLoaded && interstitial != null) {
                interstitial.show();

                Tracker t = (( ApplicationController ) getApplication()).getTracker();
                t.send(new HitBuilders.EventBuilder()
                        .setCategory( "admob" )
                        .setAction( "SecondDisplay" )
                        .setLabel( "SecondDisplay" )
                        .build());
            }
        } else {
            Toast.makeText(EraseActivity.this, "You need to Erase (By swiping object with your finger) to be done. You can erase mulitple times before being done.", Toast.LENGTH_LONG).show();
        }
    }

    public void onFBShare(View v) {
        Tracker t = (( ApplicationController ) getApplication()).getTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory( "share" )
                .setAction( "Facebook" )
                .setLabel( "Facebook" )
                .build());

        String application = "com.facebook.katana";
        Intent intent = getPackageManager().getLaunchIntentForPackage(application);
        // Prefers `to` when that file exists. saveFile moves the result with renameTo, so after a
        // save the original result path no longer holds the file.
        File shareFile = mEraseView.getSavedResult();
        if (to != null && to.exists()) {
            shareFile = to;
        }
        // The launch intent only serves as an installed check. The actual share is a separate
        // ACTION_SEND intent pinned to the package with setPackage.
        if (intent != null) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setPackage(application);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
            share.putExtra(Intent.EXTRA_TITLE, "Check out Edited Photo");
            share.putExtra(Intent.EXTRA_TEXT, "Checkout the Edited photo with Auto Photo Eraser");
            startActivity(share);
        } else {
            Toast.makeText(EraseActivity.this, "Failed to share using Facebook. Do you have Facebook Installed?.", Toast.LENGTH_LONG).show();
        }
    }

    public void onInstaShare(View v) {
        Tracker t = (( ApplicationController ) getApplication()).getTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory( "share" )
                .setAction( "Instagram" )
                .setLabel( "Instagram" )
                .build());

        String application = "com.instagram.android";
        Intent intent = getPackageManager().getLaunchIntentForPackage(application);
        // Same file choice as in onFBShare: the moved gallery copy wins when present.
        File shareFile = mEraseView.getSavedResult();
        if (to != null && to.exists()) {
            shareFile = to;
        }
        if (intent != null) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setPackage(application);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
            share.putExtra(Intent.EXTRA_TITLE, "Check out Edited Photo");
            share.putExtra(Intent.EXTRA_TEXT, "Checkout the Edited photo with Auto Photo Eraser");
            startActivity(share);
        } else {
            Toast.makeText(EraseActivity.this, "Failed to share using Instagram. Do you have Instagram App Installed?.", Toast.LENGTH_LONG).show();
        }
    }

    public void onShare(View v) {
        Tracker t = (( ApplicationController ) getApplication()).getTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory( "share" )
                .setAction( "Generic" )
                .setLabel( "Generic" )
                .build());

        // With no target package set, the system chooser lists every app that accepts the send.
        File shareFile = mEraseView.getSavedResult();
        if (to != null && to.exists()) {
            shareFile = to;
        }

        // Any exception while starting the chooser is logged and swallowed, so the user sees no
        // message.
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
            startActivity(Intent.createChooser(share, "Check out Edited Photo"));
        } catch (Exception e) {
            Log.v(TAG, "Error sharing photo");
        }
    }

    public void onSave(View v) {
        Tracker t = (( ApplicationController ) getApplication()).getTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory( "save" )
                .setAction( "Gallery" )
                .setLabel( "Gallery" )
                .build());

        try {
            // Saving runs on a worker thread behind an indeterminate progress dialog. The result
            // toast is posted back through runOnUiThread, because a Toast needs a thread with a
            // Looper.
            final ProgressDialog dialog = ProgressDialog.show(EraseActivity.this, "", "Saving. Please wait...", true);
            dialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The boolean from saveFile selects the success or failure text of the toast.
                    final boolean saved = saveFile();
                    dialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(EraseActivity.this, saved ? "Edited Photo saved to Gallery. You can access it from your Photo Apps/Gallery Anytime." : "Failed to save Edited Photo to Gallery.", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            Log.v(TAG, "Error", e);
        }
    }

    public void onPaste(View v) {
        // Chooses the file the same way the share handlers do, so after a save the gallery copy is
        // pasted.
        File pasteFile = mEraseView.getSavedResult();
        if (to != null && to.exists()) {
            pasteFile = to;
        }
        Intent intent = new Intent(this, PasteActivity.class);
        // The URI travels as a string extra; PasteActivity turns it back into a Uri with
        // Uri.parse.
        intent.putExtra(AppConstant.EXTRA_IMAGE_URI, Uri.fromFile(pasteFile).toString());
        startActivity(intent);
    }

    /**
     * null until saveFile runs. It is assigned before the rename is attempted, so after a failed
     * move it names a missing file, and the exists() checks in the handlers fall back to
     * EraseView's result.
     */
    File to = null;

    /** Returns false, and registers nothing, when the result could not be moved. */
    public boolean saveFile() {
        // The file is moved, not copied, into the chosen gallery folder and keeps its file name.
        File from = mEraseView.getSavedResult();
        Log.v(TAG, "Gallery Folder: " + from.getAbsolutePath());
        File storageDir = getCameraDirectory();
        to = new File(storageDir, from.getName());
        if (!from.renameTo(to)) {
            return false;
        }

        // Registering the file with MediaStore makes it visible to gallery apps. MediaStore
        // refuses a path given as a column, so the file is scanned in by its path.
        MediaScannerConnection.scanFile(this, new String[]{to.getPath()}, null, null);
        // Also notifies content observers about the file URI of the moved image.
        getContentResolver().notifyChange(Uri.parse("file://" + to.getPath()), null);
        return true;
    }

    /**
     * Picks the target folder in order: DCIM/Camera if it is a directory; otherwise the DCIM
     * subfolder with the most entries, counting files and folders alike; otherwise the public
     * Pictures folder.
     */
    public File getCameraDirectory() {

        File pictureFile = null;
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDir = new File(dir, "Camera");
        if (cameraDir.exists() && cameraDir.isDirectory()) {
            pictureFile = cameraDir;
        } else {
            // Otherwise use the DCIM sub folder holding the most files
            File theFile = null;
            File[] files = dir.listFiles();
            int count = 0;
            if (files != null) {
                // Only a strictly larger count wins, so ties keep the earlier folder and empty
                // folders, like those that cannot be listed, are never picked.
                for (File CurFile : files) {
                    // listFiles returns null for a plain file or an unreadable folder, so such
                    // entries drop out at the null check.
                    File[] curFiles = CurFile.listFiles();
                    if (CurFile.isDirectory() && curFiles != null && curFiles.length > count) {
                        theFile = CurFile;
                        count = curFiles.length;
                    }
                }
            }
            if (theFile != null) {
                pictureFile = theFile;
            }
            if (pictureFile == null) { // Fall back to the pictures folder
                pictureFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            }
        }
        return pictureFile;
    }

    /**
     * Rotates around the origin, and createBitmap sizes the result to the rotated bounds; a
     * 90-degree turn of a 400x300 bitmap yields 300x400. The filter flag smooths the resampling.
     */
    public Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    @Override
    protected void onDestroy() {
        // Lets EraseView release what it holds before the activity is torn down.
        if (mEraseView != null) {
            mEraseView.onDestroy();
        }

        super.onDestroy();
    }
}
