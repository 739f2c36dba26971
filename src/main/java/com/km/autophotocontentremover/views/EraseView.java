/*
 * Displays the picture through a zoom matrix and, outside zoom mode, paints finger strokes into a
 * transparent mask the size of the picture. Lifting the finger hands picture and mask to SaveTask
 * with this view as listener; onEraseCompleted then runs OpenCV on the files in the input folder
 * and loads its output as the new picture. Each new picture is stored in the undo manager, and
 * undo and redo show its states and write each one to a new result file, whose path getSavedResult
 * reports. Touches are ignored until setPickedBitmap has given a picture.
 */
package com.km.autophotocontentremover.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.autophotocontentremover.beans.AppConstant;
import com.km.autophotocontentremover.listener.ActionListener;
import com.km.autophotocontentremover.stickerview_utils.CustomTouch;
import com.km.autophotocontentremover.utils.BitmapUndoRedoManager;
import com.km.autophotocontentremover.utils.SaveTask;
import com.rennero.opencv.OpenCV;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture being edited. In manual mode a swipe paints a mask that OpenCV then fills in
 * from its surroundings; in zoom mode a pinch scales the picture and a drag pans it.
 */
public class EraseView extends View implements ActionListener {
    private static final String TAG = "KM";

    private Bitmap mPicture;
    private Bitmap mMask;
    private Canvas mMaskCanvas;
    /**
     * Round caps and joins keep a stroke smooth where the path turns, and the white paint makes
     * the painted area show over the picture.
     */
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Maps picture pixels to the screen; zoom changes it and drawMask inverts it, so a stroke
     * lands on the pixel under the finger at any zoom.
     */
    private final Matrix mMatrix = new Matrix();
    private final BitmapUndoRedoManager mUndoRedoManager = new BitmapUndoRedoManager();
    private boolean isZoom;
    private boolean isAutoMode;
    private File mSavedResult;

    /**
     * The previous zoom event, against which the next move measures its pan and pinch.
     */
    private CustomTouch.PointInfo mLastPoint;

    public EraseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokePaint.setColor(Color.WHITE);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        // The width that the seek bar's starting progress of 40 stands for.
        mStrokePaint.setStrokeWidth(80);
    }

    public void setPickedBitmap(Bitmap bitmap) {
        mPicture = bitmap;
        // The mask matches the picture pixel for pixel and starts transparent, so mask and picture
        // share coordinates.
        mMask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mMaskCanvas = new Canvas(mMask);
        // The picked picture is stored as the manager's first state.
        mUndoRedoManager.saveState(bitmap);
        invalidate();
    }

    public void updateStrokeWidth(int width) {
        mStrokePaint.setStrokeWidth(width);
    }

    public void setZoom(boolean zoom) {
        isZoom = zoom;
    }

    public void setAutoMode(boolean autoMode) {
        isAutoMode = autoMode;
    }

    /**
     * The file of the picture shown, or null until the first erase.
     */
    public File getSavedResult() {
        return mSavedResult;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPicture != null) {
            // Picture and mask share the matrix, so painted strokes stay over the pixels they were
            // painted on.
            canvas.concat(mMatrix);
            canvas.drawBitmap(mPicture, 0, 0, null);
            canvas.drawBitmap(mMask, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPicture == null) {
            return false;
        }
        if (isZoom) {
            zoom(event);
        } else {
            drawMask(event);
        }
        invalidate();
        return true;
    }

    private void zoom(MotionEvent event) {
        CustomTouch.PointInfo point = new CustomTouch.PointInfo(event);
        // A move with as many fingers as the last event scales and pans; any other event starts
        // again from here.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mLastPoint != null
                && point.getCount() == mLastPoint.getCount()) {
            if (point.getCount() > 1) {
                // The ratio of finger spans between consecutive events; e.g. fingers 20 apart and
                // then 40 apart double the scale around their centre.
                float scale = point.getSpan() / mLastPoint.getSpan();
                mMatrix.postScale(scale, scale, point.getX(), point.getY());
            }
            // Moving the fingers' centre pans the picture by the same distance on screen.
            mMatrix.postTranslate(point.getX() - mLastPoint.getX(), point.getY() - mLastPoint.getY());
        }
        // Stored for every event, downs and lifts included, so a change in finger count only
        // resets the baseline and never jumps the picture.
        mLastPoint = point;
    }

    private void drawMask(MotionEvent event) {
        // The finger's place on the picture's own pixels, however it is zoomed.
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        inverse.mapPoints(point);
        // A down starts a new path; later events extend it, and the whole path is drawn onto the
        // mask again each time.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mPath.reset();
            mPath.moveTo(point[0], point[1]);
        }
        mPath.lineTo(point[0], point[1]);
        mMaskCanvas.drawPath(mPath, mStrokePaint);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The mask stays painted after the lift until onEraseCompleted clears it.
            new SaveTask(this, mPicture, mMask).execute();
        }
    }

    @Override
    public void onImageSaved() {
    }

    @Override
    public void onEraseCompleted() {
        // OpenCV reads the original and the replaced file from the input folder and writes the
        // filled picture to output; the picture, the undo history and the result change only when
        // it reports success.
        String input = Environment.getExternalStorageDirectory() + AppConstant.FOLDER_NAME_INPUT;
        File output = newOutputFile();
        if (OpenCV.erase(input + AppConstant.FILE_NAME_ORIGINAL + AppConstant.FILE_EXTENSION,
                input + AppConstant.FILE_NAME_REPLACED + AppConstant.FILE_EXTENSION, output.getPath())) {
            mPicture = BitmapFactory.decodeFile(output.getPath());
            mUndoRedoManager.saveState(mPicture);
            mSavedResult = output;
        }
        // The mask is cleared whether or not OpenCV succeeded, so the next stroke starts from an
        // empty mask.
        mMask.eraseColor(Color.TRANSPARENT);
        invalidate();
    }

    public void onClickUndo() {
        if (mUndoRedoManager.isUndo()) {
            showState(mUndoRedoManager.getUndo());
        }
    }

    public void onClickRedo() {
        if (mUndoRedoManager.isRedo()) {
            showState(mUndoRedoManager.getRedo());
        }
    }

    /**
     * Shows a copy of the manager's state, which the manager keeps, and writes it as the result.
     */
    private void showState(Bitmap state) {
        mPicture = state.copy(state.getConfig(), false);
        File output = newOutputFile();
        try (FileOutputStream out = new FileOutputStream(output)) {
            mPicture.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // Set only after the write succeeded; on failure the previous result file stays
            // reported.
            mSavedResult = output;
        } catch (IOException e) {
            Log.e(TAG, "Could not write " + output, e);
        }
        invalidate();
    }

    /**
     * The name carries the current time in milliseconds, so each erase, undo and redo writes its
     * own file; mkdirs creates the app folder on first use.
     */
    private File newOutputFile() {
        File output = new File(Environment.getExternalStorageDirectory(), AppConstant.APP_FOLDER
                + AppConstant.FILE_PREFIX + System.currentTimeMillis() + AppConstant.FILE_EXTENSION);
        output.getParentFile().mkdirs();
        return output;
    }

    public void onDestroy() {
        mUndoRedoManager.recycleBitmaps(getContext());
    }
}
