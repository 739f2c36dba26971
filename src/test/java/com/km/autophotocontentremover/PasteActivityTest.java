/*
 * Robolectric tests of the paste screen, which is reached through the erase and share screens.
 * pasteBlueSticker runs the erase flow and adds a second, blue picture beside the saved result. It
 * then follows the share screen's paste button, builds PasteActivity from the intent that button
 * started, opens the photo panel and taps the first bubble. The tests read what is drawn through
 * Screens.shown, or read the written file, and check the sticker's pixels: at the centre first,
 * after a drag, after a confirmed double tap, and in the saved picture.
 */
package com.km.autophotocontentremover;

import static com.km.autophotocontentremover.Screens.eraseSquare;
import static com.km.autophotocontentremover.Screens.isNearWhite;
import static com.km.autophotocontentremover.Screens.shown;
import static com.km.autophotocontentremover.Screens.swipe;
import static com.km.autophotocontentremover.Screens.touch;
import static com.km.autophotocontentremover.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.km.autophotocontentremover.beans.AppConstant;
import com.km.autophotocontentremover.views.EraseView;
import com.km.autophotocontentremover.views.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PasteActivityTest {

    /** The paste screen opened from the share screen, with a blue 40x40 erased photo pasted. */
    private static PasteActivity pasteBlueSticker() throws Exception {
        // eraseSquare swipes across the red square and returns only once EraseView holds a saved
        // result file.
        EraseActivity erase = eraseSquare();
        // The saved result's folder is the one the photo panel lists, so a file written beside it
        // shows up as a second bubble.
        File result = ((EraseView) erase.findViewById(R.id.eraseView)).getSavedResult();
        // Named to sort first in the panel, which lists the newest names first.
        Bitmap blue = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(result.getParentFile(), "AutoBackgroundErase_9.png"))) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Done leads on to the share screen, and its paste button starts PasteActivity, so the two
        // clicks must come in this order.
        erase.findViewById(R.id.btnDone).performClick();
        erase.findViewById(R.id.paste).performClick();
        // Robolectric only records the started intent, so the test builds PasteActivity from it by
        // hand.
        Intent intent = shadowOf(erase).getNextStartedActivity();
        // The extra names the erased result's file, not the blue picture.
        assertEquals(Uri.fromFile(result).toString(), intent.getStringExtra(AppConstant.EXTRA_IMAGE_URI));

        // setup runs the activity through create, start, resume and visible, so the views are laid
        // out.
        PasteActivity paste = Robolectric.buildActivity(PasteActivity.class, intent).setup().get();
        // Runs the main looper's pending tasks so that the sticker view has its background bitmap
        // before its size is checked.
        shadowOf(Looper.getMainLooper()).idle();
        StickerView stickerView = paste.findViewById(R.id.stickerView);
        // Both sides are compared with the view's width, so the background is square and as wide
        // as the view.
        assertEquals(stickerView.getWidth(), stickerView.getBitmap().getWidth());
        assertEquals(stickerView.getWidth(), stickerView.getBitmap().getHeight());

        paste.findViewById(R.id.photos).performClick();
        ViewGroup bubbles = paste.findViewById(R.id.linearLayout_bubble);
        assertEquals(View.VISIBLE, paste.findViewById(R.id.vertical_scrl_Erased_photo).getVisibility());
        // Two bubbles: the erased result and the blue file.
        assertEquals(2, bubbles.getChildCount());
        // Tapping the first bubble pastes the blue picture onto the sticker view.
        bubbles.getChildAt(0).performClick();
        return paste;
    }

    /**
     * The tolerances let through colours that are blended a little by scaling or filtering while
     * drawing.
     */
    private static boolean isBlue(int color) {
        return Color.blue(color) > 200 && Color.red(color) < 60 && Color.green(color) < 60;
    }

    @Test
    public void stickerLandsAtTheCentreMovesAndIsDeletedOnDoubleTap() throws Exception {
        PasteActivity paste = pasteBlueSticker();
        StickerView view = paste.findViewById(R.id.stickerView);
        // The background is square, so the same half width is the centre on both axes.
        int centre = view.getBitmap().getWidth() / 2;
        assertTrue(isBlue(shown(view).getPixel(centre, centre)));
        // If the 40 px sticker is drawn at scale 1, it spans centre − 20 to centre + 20, so the
        // point 25 px left of the centre lies on the white background.
        assertTrue(isNearWhite(shown(view).getPixel(centre - 25, centre)));

        // Drags from the sticker's centre by 40 right and 30 down.
        swipe(view, centre, centre, centre + 40, centre + 30);
        assertTrue(isBlue(shown(view).getPixel(centre + 40, centre + 30)));
        // At scale 1 the moved sticker spans centre + 20 to centre + 60 across, so the point at
        // centre − 10 is no longer covered.
        assertFalse(isBlue(shown(view).getPixel(centre - 10, centre)));

        // Two taps 150 ms apart at the sticker's new centre. The second down has no up, and the
        // test still expects it to count as a double tap.
        long down = SystemClock.uptimeMillis();
        touch(view, down, down, MotionEvent.ACTION_DOWN, centre + 40, centre + 30);
        touch(view, down, down + 50, MotionEvent.ACTION_UP, centre + 40, centre + 30);
        touch(view, down + 150, down + 150, MotionEvent.ACTION_DOWN, centre + 40, centre + 30);
        // The double tap asks for confirmation, and the positive button deletes the sticker.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks posted by the dialog's button before the view is drawn again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(isBlue(shown(view).getPixel(centre + 40, centre + 30)));
    }

    @Test
    public void saveWritesThePastedPicture() throws Exception {
        PasteActivity paste = pasteBlueSticker();
        int centre = ((StickerView) paste.findViewById(R.id.stickerView)).getBitmap().getWidth() / 2;
        paste.findViewById(R.id.savepaste).performClick();
        // Saving runs off the main thread, so the test keeps idling the main looper until the
        // success toast shows.
        waitFor(() -> ShadowToast.showedToast("Saving Success..."));
        File[] saved = new File(Environment.getExternalStorageDirectory(),
                "AutoBackgroundErase/output/AutoBackground_finalimage").listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // The file is checked at the screen's coordinates, so it is expected at the background's
        // size, with the sticker still at the centre.
        assertTrue(isBlue(picture.getPixel(centre, centre)));
        assertTrue(isNearWhite(picture.getPixel(centre - 25, centre)));
    }
}
