/*
 * Robolectric tests that call the app's helpers directly, without any screen. They check that the
 * auto erase clears only the touched colour and returns a new bitmap, and that the undo manager
 * keeps four states and drops redo when a state is added. They also check that saveImage writes
 * two JPEGs to the input folder and that ApplicationController is the running application with a
 * single tracker.
 */
package com.km.autophotocontentremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.km.autophotocontentremover.utils.AutoErasedUtil;
import com.km.autophotocontentremover.utils.BitmapUndoRedoManager;
import com.km.autophotocontentremover.utils.SaveTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    /**
     * A 1x1 bitmap holds one pixel, so a saved state can be told apart by that pixel alone.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void autoEraseClearsTheTouchedColourOnly() {
        // A 40x20 picture: the left 20x20 half is gray and the right half is white.
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                picture.setPixel(x, y, Color.GRAY);
            }
        }
        // Touches (5, 5), which is on the gray half, and passes the picture's size.
        Bitmap erased = AutoErasedUtil.getAutoErasedBitmap(picture, 5, 5, 40, 20);
        // The gray pixel at the far corner becomes 0, that is, fully transparent.
        assertEquals(0, erased.getPixel(0, 19));
        assertEquals(Color.WHITE, erased.getPixel(20, 0));
        // The input is left gray, so the result is a separate bitmap.
        assertEquals(Color.GRAY, picture.getPixel(5, 5));
        // x = 40 lies outside the columns 0 to 39, so nothing is cleared.
        assertEquals(Color.GRAY, AutoErasedUtil.getAutoErasedBitmap(picture, 40, 5, 40, 20).getPixel(5, 5));
    }

    @Test
    public void undoRedoKeepsFourStatesAndANewStateDropsRedo() {
        BitmapUndoRedoManager manager = new BitmapUndoRedoManager();
        for (int i = 1; i <= 5; i++) {
            manager.saveState(solid(Color.rgb(i, 0, 0)));
        }
        // The newest save, red 5, is the current state, so the first undo gives red 4.
        assertEquals(Color.rgb(4, 0, 0), manager.getUndo().getPixel(0, 0));
        assertEquals(Color.rgb(3, 0, 0), manager.getUndo().getPixel(0, 0));
        assertEquals(Color.rgb(2, 0, 0), manager.getUndo().getPixel(0, 0));
        // The fourth undo still gives red 2. Only four states are kept, and red 1 has been
        // dropped.
        assertEquals(Color.rgb(2, 0, 0), manager.getUndo().getPixel(0, 0));
        assertEquals(Color.rgb(3, 0, 0), manager.getRedo().getPixel(0, 0));
        assertTrue(manager.isRedo());
        // Saving a new state after an undo clears the redo history.
        manager.saveState(solid(Color.BLUE));
        assertFalse(manager.isRedo());
    }

    @Test
    public void saveImageWritesOriginalAndMask() {
        // saveImage returns true and writes the first bitmap as original.jpg and the second as
        // replaced.jpg.
        assertTrue(SaveTask.saveImage(solid(Color.RED), solid(Color.WHITE)));
        String input = Environment.getExternalStorageDirectory() + "/AutoBackgroundErase/input/";
        assertEquals(Color.RED, BitmapFactory.decodeFile(input + "original.jpg").getPixel(0, 0));
        assertEquals(Color.WHITE, BitmapFactory.decodeFile(input + "replaced.jpg").getPixel(0, 0));
    }

    @Test
    public void applicationControllerGivesItselfAndOneTracker() {
        ApplicationController controller = ApplicationController.getInstance();
        // getInstance returns the application object that Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), controller);
        // The tracker is created once and then reused.
        assertSame(controller.getTracker(), controller.getTracker());
    }
}
