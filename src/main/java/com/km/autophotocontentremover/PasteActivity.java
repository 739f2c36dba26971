/*
 * Shows an erased result as the canvas of StickerView and lets the user overlay earlier results
 * from the app folder as movable stickers, then save the composition. The canvas bitmap is loaded
 * only after the first layout pass, because scaling needs StickerView's measured size; that load
 * then builds the bubble list of saved files, which onResume rebuilds as well. Tapping a bubble
 * reaches loadImages through the BubblePhotoSelectListener callback. A double tap on a sticker
 * offers to delete it, and saving is handed to SavePasteImageViewTask.
 */
package com.km.autophotocontentremover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.km.autophotocontentremover.beans.AppConstant;
import com.km.autophotocontentremover.listener.BubblePhotoSelectListener;
import com.km.autophotocontentremover.stickerview_utils.CustomTouch;
import com.km.autophotocontentremover.stickerview_utils.ImageObject;
import com.km.autophotocontentremover.utils.BitmapUtil;
import com.km.autophotocontentremover.utils.SavePasteImageViewTask;
import com.km.autophotocontentremover.utils.ScalingUtilities;
import com.km.autophotocontentremover.utils.UIUtils;
import com.km.autophotocontentremover.utils.UtilUIEffectMenu;
import com.km.autophotocontentremover.views.StickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PasteActivity extends Activity implements BubblePhotoSelectListener {

    private Intent intent;
    private String uriString;

    private Uri imageUri;

    private Bitmap mErasedBmp;
    private StickerView mStickerView;
    private ImageObject mImageObject;
    /**
     * null until updateErasedBmpList has run; onVerticalViewClick reads its size.
     */
    ArrayList<File> files;
    /**
     * Assigned only in onVerticalViewClick; the single-tap handler checks it for null before use.
     */
    ScrollView mScrollView;
    /**
     * One hide animation is shared by every path that closes the bubble list.
     */
    Animation hide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        intent = getIntent();
        setContentView(R.layout.activity_paste);
        UIUtils.activityOpenAnim(this);
        hide = AnimationUtils.loadAnimation(this, R.anim.bottom_to_up_anim);
        initViews();
    }

    public void onMenuClick(View v) {
    }

    public void onSaveClick(View v) {
        saveCanvas();
    }

    public void onVerticalViewClick(View v) {
        mScrollView = (ScrollView) findViewById(R.id.vertical_scrl_Erased_photo);
        Animation show = AnimationUtils.loadAnimation(this, R.anim.top_to_bottom_anim);

        // The list toggles only when there are files to show; with none it is forced hidden.
        if (files.size() > 0) {
            if (mScrollView.isShown()) {
                mScrollView.setVisibility(View.GONE);
                mScrollView.startAnimation(hide);
            } else {
                mScrollView.setVisibility(View.VISIBLE);
                mScrollView.startAnimation(show);
            }
        } else {
            mScrollView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        UIUtils.activityCloseAnim(this);
        super.onPause();
    }

    /**
     * intializing all view required
     */
    private void initViews() {
        mStickerView = (StickerView) findViewById(R.id.stickerView);

        mStickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // The listener is removed first so that it runs once; later layout passes would
                // otherwise reload and rescale the canvas.
                mStickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                if (intent != null) {
                    uriString = intent.getStringExtra(AppConstant.EXTRA_IMAGE_URI);
                    imageUri = Uri.parse(uriString);

                    try {
                        mErasedBmp = BitmapUtil.getBitmap(imageUri, PasteActivity.this);
                        if (mErasedBmp != null) {
                            // FIT scaling fits the image into the view's measured width and
                            // height.
                            mErasedBmp = ScalingUtilities.createScaledBitmap(
                                    mErasedBmp, mStickerView.getWidth(),
                                    mStickerView.getHeight(), ScalingUtilities.ScalingLogic.FIT);
                            mStickerView.setBitmap(mErasedBmp);
                            mStickerView.invalidate();
                            updateErasedBmpList();
                        }
                    } catch (OutOfMemoryError e) {
                        if (mErasedBmp != null) {
                            mErasedBmp.recycle();
                            mErasedBmp = null;
                            System.gc();
                        }
                        Toast.makeText(PasteActivity.this, getString(R.string.loading_fail_message), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        // This listener receives both double taps and single taps.
        mStickerView.setOnLongClickListener(new StickerView.ClickListener() {

            @Override
            public void onDoubleClickListener(Object img, CustomTouch.PointInfo touchPoint) {
                // Only ImageObject stickers can be deleted. The tapped one is kept in mImageObject
                // so that the Yes handler of the dialog knows what to remove.
                if (img instanceof ImageObject) {
                    mImageObject = (ImageObject) img;
                    showPhotoDeleteAlertDialog();
                }

            }

            @Override
            public void onSingleClickListener() {
                if (mScrollView != null && mScrollView.isShown()) {
                    mScrollView.setVisibility(View.GONE);
                    mScrollView.startAnimation(hide);
                }
            }
        });
    }

    private void showPhotoDeleteAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Delete Image");
        alertDialogBuilder.setMessage("Do you want to delete this image ?").setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mStickerView.delete(mImageObject);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * update bitmap list
     */
    private void updateErasedBmpList() {
        // Saved results are read from the app folder at the root of external storage.
        File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/"
                + AppConstant.APP_FOLDER);

        files = UIUtils.getListFiles(myDir);
        if (files.size() > 0) {
            // reverseOrder uses File.compareTo, so paths sort in descending name order; for
            // example, b.png comes before a.png.
            Comparator<File> comparator = Collections.reverseOrder();
            Collections.sort(files, comparator);

            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout_bubble);
            // The old bubbles are cleared first, because this runs both from onResume and after
            // the first canvas load and would otherwise add duplicates.
            if (linearLayout.getChildCount() > 0) {
                linearLayout.removeAllViews();
            }
            UtilUIEffectMenu.loadBubbles(PasteActivity.this, linearLayout, files, this);
        }

    }

    /**
     * Load selected image in canvas
     *
     * @param path
     */
    private void loadImages(String path) {
        mErasedBmp = BitmapFactory.decodeFile(path);

        ImageObject img = new ImageObject(mErasedBmp, getResources());
        mStickerView.init(img);
        // The centre of the canvas bitmap; an 800x600 canvas gives {400, 300}.
        int [] cord = {mStickerView.getBitmap().getWidth()/2,mStickerView.getBitmap().getHeight()/2};
        mStickerView.loadImages(PasteActivity.this, true, cord);


        if (mScrollView.isShown()) {
            mScrollView.setVisibility(View.GONE);
            mScrollView.startAnimation(hide);
        }

        mStickerView.invalidate();
    }

    /**
     * Save canvas bitmap in  storage
     */
    private void saveCanvas() {
        Toast.makeText(getApplicationContext(), "Saving Image...", Toast.LENGTH_SHORT).show();
        // The toast is shown before the task starts, so it appears whatever the outcome of the
        // save.
        SavePasteImageViewTask task = new SavePasteImageViewTask(this, mStickerView);
        task.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here shows files added to the app folder while the activity was paused.
        updateErasedBmpList();
    }

    @Override
    public void onErasedPhotoSelected(String path) {
        loadImages(path);
    }

    @SuppressLint("NewApi")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    @Override
    protected void onDestroy() {

        // Only the most recently loaded bitmap is held here, so that is the one recycled.
        if (mErasedBmp != null) {
            mErasedBmp.recycle();
            mErasedBmp = null;
        }

        super.onDestroy();
    }
}
