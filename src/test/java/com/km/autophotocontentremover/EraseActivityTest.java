/*
 * Robolectric tests that drive EraseActivity through its buttons, its seek bar and touch events on
 * EraseView, then check pixels of what the view shows, the result file it reports, started
 * intents, toasts and the media scan. Picture setup, swipes and waiting come from static helpers
 * in Screens. A red pixel is read as the object still being there and a near-white one as erased.
 */
package com.km.autophotocontentremover;

import static com.km.autophotocontentremover.Screens.eraseSquare;
import static com.km.autophotocontentremover.Screens.isNearWhite;
import static com.km.autophotocontentremover.Screens.isRed;
import static com.km.autophotocontentremover.Screens.shown;
import static com.km.autophotocontentremover.Screens.squarePicture;
import static com.km.autophotocontentremover.Screens.startErase;
import static com.km.autophotocontentremover.Screens.swipe;
import static com.km.autophotocontentremover.Screens.touch;
import static com.km.autophotocontentremover.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.km.autophotocontentremover.views.EraseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EraseActivityTest {

    @Test
    public void swipeOverObjectErasesIt() throws Exception {
        EraseView view = eraseSquare().findViewById(R.id.eraseView);
        assertTrue(isNearWhite(shown(view).getPixel(100, 100)));
        assertTrue(isNearWhite(shown(view).getPixel(100, 88)));
        // The result path must lie in the app's output folder and carry its file prefix, as
        // newOutputFile builds it.
        assertTrue(view.getSavedResult().getPath().contains("/AutoBackgroundErase/output/AutoBackgroundErase_"));
    }

    @Test
    public void seekBarSetsTheBrush() throws Exception {
        EraseActivity activity = startErase(squarePicture());
        final EraseView view = activity.findViewById(R.id.eraseView);
        ((SeekBar) activity.findViewById(R.id.seekBarBrushSize)).setProgress(0);
        swipe(view, 60, 100, 140, 100);
        // A result file appears only after onEraseCompleted has run, so the test waits for one
        // before reading pixels.
        waitFor(() -> view.getSavedResult() != null);
        // A brush 5 wide leaves the square's rows 10 above the stroke.
        assertTrue(isRed(shown(view).getPixel(100, 90)));
    }

    @Test
    public void zoomModePansThePictureAndStrokesLandUnderTheFinger() throws Exception {
        EraseActivity activity = startErase(squarePicture());
        final EraseView view = activity.findViewById(R.id.eraseView);
        activity.findViewById(R.id.buttonZoom).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.seekBarBrushSize).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnDone).getVisibility());

        // In zoom mode one finger pans, so moving 50 left puts picture pixel 100,100 at screen
        // 50,100; no erase runs, so no result file exists.
        swipe(view, 150, 20, 100, 20);
        assertTrue(isRed(shown(view).getPixel(50, 100)));
        assertNull(view.getSavedResult());

        long down = SystemClock.uptimeMillis();
        // A down at x 40, a second finger at 60, then a move to 30 and 70: the span grows from 20
        // to 40 around the same centre, x 50, so the picture doubles about that point with no pan.
        touch(view, down, down, MotionEvent.ACTION_DOWN, 40, 100);
        view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 60));
        view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_MOVE, 30, 70));
        // Doubled around x 50: the square now spans 20 to 80 there.
        assertTrue(isRed(shown(view).getPixel(25, 100)));

        // Back in manual mode, the stroke goes through the inverse matrix: screen x 50 maps to
        // picture x 100, and screen rows 60 to 140 map to picture rows 80 to 120, right over the
        // square.
        activity.findViewById(R.id.buttonManual).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDone).getVisibility());
        swipe(view, 50, 60, 50, 140);
        waitFor(() -> view.getSavedResult() != null);
        // Checked in the saved file, which holds unzoomed picture pixels, unlike the zoomed view.
        assertTrue(isNearWhite(BitmapFactory.decodeFile(view.getSavedResult().getPath()).getPixel(100, 100)));
    }

    /**
     * Builds a two-pointer event on row 100 with pointer ids 0 and 1, both sharing the gesture's
     * down time, with precision 1 and no meta state or edge flags.
     */
    private static MotionEvent twoFingers(long down, int action, float x0, float x1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        properties[1].id = 1;
        coords[0].x = x0;
        coords[1].x = x1;
        coords[0].y = coords[1].y = 100;
        return MotionEvent.obtain(down, down + 10, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void undoBringsTheObjectBackAndRedoTakesItAway() throws Exception {
        EraseActivity activity = eraseSquare();
        EraseView view = activity.findViewById(R.id.eraseView);
        // Undo shows the picked picture again and redo the erased one; redo also writes a new
        // result file, which is checked below.
        activity.findViewById(R.id.btnUndo).performClick();
        assertTrue(isRed(shown(view).getPixel(100, 100)));
        activity.findViewById(R.id.btnRedo).performClick();
        assertTrue(isNearWhite(shown(view).getPixel(100, 100)));
        assertTrue(isNearWhite(BitmapFactory.decodeFile(view.getSavedResult().getPath()).getPixel(100, 100)));
    }

    @Test
    public void doneShowsTheResultOnlyAfterAnErase() throws Exception {
        EraseActivity activity = startErase(squarePicture());
        activity.findViewById(R.id.btnDone).performClick();
        // No erase has run yet, so the view has no result file; done only shows a toast, and the
        // share panel stays hidden.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You need to Erase"));
        assertEquals(View.GONE, activity.findViewById(R.id.sharescreen).getVisibility());

        activity = eraseSquare();
        activity.findViewById(R.id.btnDone).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sharescreen).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.eraser).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fbshare).getVisibility());
    }

    @Test
    public void shareSendsTheResult() throws Exception {
        EraseActivity activity = eraseSquare();
        File result = ((EraseView) activity.findViewById(R.id.eraseView)).getSavedResult();
        activity.findViewById(R.id.btnDone).performClick();
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(result), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Called directly with a null view, and each share is expected to report failure by toast.
        activity.onFBShare(null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to share using Facebook"));
        activity.onInstaShare(null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to share using Instagram"));
    }

    @Test
    public void saveMovesTheResultToTheGallery() throws Exception {
        EraseActivity activity = eraseSquare();
        File result = ((EraseView) activity.findViewById(R.id.eraseView)).getSavedResult();
        activity.findViewById(R.id.btnDone).performClick();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File saved = new File(pictures, result.getName());
        // A folder in the way, so the result cannot be moved there.
        saved.mkdir();
        activity.findViewById(R.id.save).performClick();
        waitFor(() -> ShadowToast.showedToast("Failed to save Edited Photo to Gallery."));
        // A failed move must leave the result file where it was.
        assertTrue(result.exists());

        saved.delete();
        activity.findViewById(R.id.save).performClick();
        waitFor(() -> ShadowToast.showedToast("Edited Photo saved to Gallery. You can access it from your Photo Apps/Gallery Anytime."));
        // A successful save moves the file rather than copying it and asks the media scanner to
        // index its new path.
        assertFalse(result.exists());
        assertTrue(saved.isFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
    }

    @Test
    public void cameraDirectoryPrefersCameraThenTheFullestDcimFolder() throws Exception {
        EraseActivity activity = startErase(squarePicture());
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Folder a holds one file, while b holds a file and a sub folder; b is expected to win
        // with two entries against one.
        new File(dcim, "a").mkdirs();
        new File(dcim, "a/1.jpg").createNewFile();
        new File(dcim, "b/c").mkdirs();
        new File(dcim, "b/2.jpg").createNewFile();
        assertEquals(new File(dcim, "b"), activity.getCameraDirectory());
        // Once a Camera folder exists, it is chosen over the fuller b.
        new File(dcim, "Camera").mkdirs();
        assertEquals(new File(dcim, "Camera"), activity.getCameraDirectory());
    }

    @Test
    public void helpExplainsTheScreen() {
        EraseActivity activity = startErase(squarePicture());
        activity.findViewById(R.id.help).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Help.class.getName(), help.getComponent().getClassName());
        // The started intent is replayed into a real Help activity so that its layout's first text
        // can be checked.
        Help screen = Robolectric.buildActivity(Help.class, help).setup().get();
        // The layout's root is taken as a container whose first child is the explanatory text.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().startsWith("Erase: swipe"));
    }
}
