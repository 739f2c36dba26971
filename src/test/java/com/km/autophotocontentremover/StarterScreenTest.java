/*
 * Robolectric tests of the launcher screen. They cover the help screen and its delayed close
 * button, the cross-promotion links, and the back key opening the end wall. Each photo source
 * (gallery, camera, Facebook friends) must lead to EraseActivity, and the size of the picture is
 * read from the EraseView's layout parameters. Analytics hits are checked through ShadowLog,
 * because the Tracker logs each hit under the tag "Tracker". Photos are written to Robolectric's
 * external storage as JPEGs, with an EXIF orientation added afterwards.
 */
package com.km.autophotocontentremover;

import static com.km.autophotocontentremover.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.km.facebookutil.FriendList;
import com.rennero.adclient.EndWall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StarterScreenTest {

    /** StarterScreen as the launcher starts it. */
    private static StarterScreen launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup runs the activity through create, start, resume and visible, which shows the help
        // screen.
        return (StarterScreen) Robolectric.buildActivity(StarterScreen.class, intent).setup().get();
    }

    private static boolean logged(String tag, String text) {
        // The Tracker logs its property id, screen name and hit map together in one message, so a
        // hit is found by matching a substring.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** A photo of width x height on external storage, with an EXIF orientation. */
    private static File photo(String name, int width, int height, int orientation) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Creates folders such as DCIM or facebook/friends before the file is written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The pixels are left blank, since only the size and the EXIF orientation matter to
            // the app.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Bitmap.compress writes no EXIF, so the orientation is added afterwards, and
        // saveAttributes rewrites the file.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /** The size of the picture that the erase screen started next shows. */
    private static String erasePictureSize(Activity from) {
        // Takes the intent out of Robolectric's queue, and fails if the next start is not the
        // erase screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(EraseActivity.class.getName(), next.getComponent().getClassName());
        EraseActivity erase = Robolectric.buildActivity(EraseActivity.class, next).setup().get();
        ViewGroup.LayoutParams params = erase.findViewById(R.id.eraseView).getLayoutParams();
        // The layout size that the erase view was given for the picture.
        return params.width + "x" + params.height;
    }

    @Test
    public void startShowsHelpThenItsButtonAndLoadsAnAd() {
        StarterScreen activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.helpscreen).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.startscreen).getVisibility());
        // The help button starts out INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.helpbutton).getVisibility());
        assertTrue(logged("Tracker", "StartHelpView"));
        assertTrue(logged("Tracker", "AdmobLoadTimeFirst"));

        // After three seconds on the clock, the help button shows and the help instructions are
        // animated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.helpbutton).getVisibility());
        assertTrue(activity.findViewById(R.id.helpins).getAnimation() != null);
    }

    @Test
    public void closingHelpShowsThePhotoSourcesAndTheLoadedAd() {
        StarterScreen activity = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Closing the help screen switches to the photo sources.
        activity.findViewById(R.id.helpbutton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startscreen).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.helpscreen).getVisibility());
        assertTrue(logged("Tracker", "FirstDisplayOnHelpClose"));
        assertTrue(logged("Tracker", "StartPhotoSelector"));
    }

    @Test
    public void galleryPhotoIsSampledTurnedAndErased() throws Exception {
        StarterScreen activity = launch();
        activity.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The gallery opens through ACTION_PICK for a result.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // 1280x960 on a 320x470 screen is sampled by 2 to 640x480, turned to 480x640, then fitted.
        File file = photo("DCIM/photo.jpg", 1280, 960, ExifInterface.ORIENTATION_ROTATE_90);
        // Delivers the picked file's URI as the pick's result.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // 480x640 is fitted to the 320 width: 640 × 320 / 480 ≈ 426.7, and 427 is expected.
        assertEquals("320x427", erasePictureSize(activity));
    }

    /** A picture provider whose answer to a query has no rows and no data column. */
    public static class NoPathProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return new MatrixCursor(new String[]{"_id"});
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(Environment.getExternalStorageDirectory(), uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void galleryPhotoLoadsInANewProcessAndWithoutAPath() throws Exception {
        // A recreated process starts with the screen size unset.
        StarterScreen.width = StarterScreen.height = 0;
        StarterScreen activity = launch();
        File file = photo("DCIM/photo.jpg", 300, 200, ExifInterface.ORIENTATION_NORMAL);
        // Called directly with request code 1, the code the gallery result is expected to carry,
        // without a pick being started first.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Robolectric's default screen is 320x470, so a 300x200 picture fits unscaled once the app
        // has measured the screen again.
        assertEquals("300x200", erasePictureSize(activity));

        // Registers the provider under the authority "pictures".
        Robolectric.setupContentProvider(NoPathProvider.class, "pictures");
        // The URI's path, /DCIM/photo.jpg, leads openFile to the same file that was written above.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/DCIM/photo.jpg")));
        assertEquals("300x200", erasePictureSize(activity));
    }

    @Test
    public void cameraPhotoIsReadFromItsFileAndErased() throws Exception {
        StarterScreen activity = launch();
        activity.findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write its photo to drawonphoto/image.tmp on external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "drawonphoto/image.tmp").getPath(), output.getPath());
        // Plays the camera's part by writing the photo to that path before the result is
        // delivered.
        photo("drawonphoto/image.tmp", 300, 200, ExifInterface.ORIENTATION_NORMAL);
        // The result intent is empty, so the picture must be read from the file.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertEquals("300x200", erasePictureSize(activity));
    }

    @Test
    public void facebookFriendPictureIsErased() throws Exception {
        // The friend list is read from the files in facebook/friends, so Ann.jpg gives a friend
        // named "Ann" with this picture. The file must exist before the list loads.
        photo("facebook/friends/Ann.jpg", 640, 480, ExifInterface.ORIENTATION_NORMAL);
        StarterScreen activity = launch();
        activity.findViewById(R.id.facebook).performClick();
        Intent friends = shadowOf(activity).getNextStartedActivity();
        final FriendList list = Robolectric.buildActivity(FriendList.class, friends).setup().get();
        // The list loads off the main thread, so the test waits until the adapter is set.
        waitFor(() -> list.getListAdapter() != null);
        assertEquals("Ann", list.getListAdapter().getItem(0));
        ListView listView = list.getListView();
        // Tapping the first friend opens the erase screen with that friend's picture.
        listView.performItemClick(listView, 0, 0);
        // peek leaves the intent in place, so erasePictureSize can take it next.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        // 640x480 fitted to the 320 width gives 320x240.
        assertEquals("320x240", erasePictureSize(list));
    }

    @Test
    public void crossPromotionOpensEachStorePage() {
        StarterScreen activity = launch();
        int[] ads = {R.id.ad1, R.id.ad2, R.id.ad3, R.id.ad4, R.id.ad5, R.id.ad6};
        // Each ad view at index i must open the store page of the package at the same index.
        String[] apps = {"com.km.twincamera.stitch", "com.km.threedmirrors", "com.km.hairlipchanger",
                "com.km.photoblenderui", "com.km.autobackgrounderaser", "com.km.photoeffectswallpaper"};
        for (int i = 0; i < ads.length; i++) {
            activity.findViewById(ads[i]).performClick();
            // getNextStartedActivity takes each intent from the queue, so each pass sees only its
            // own click.
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + apps[i], store.getDataString());
        }
    }

    @Test
    public void backOpensTheEndWall() {
        StarterScreen activity = launch();
        // onKeyDown is called directly with a back key press.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The ad client's initialize sets endAd, so back starts EndWall and finishes the launcher
        // screen.
        assertEquals(EndWall.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
