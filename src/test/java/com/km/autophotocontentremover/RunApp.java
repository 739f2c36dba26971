/*
 * A single test with no assertions, so it fails only if starting, idling, drawing or writing
 * throws. The launcher activity is set up and idled for three seconds. print then walks the decor
 * view tree depth first and skips hidden branches. Finally the decor view is drawn into a bitmap
 * of its own size.
 */
package com.km.autophotocontentremover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a phone would, from its launcher activity, and shows what it displays after
 * 3 s: the views printed, and a picture of the window in target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // The launch intent is resolved from the manifest's launcher entry, so it carries the same
        // action and category as a start from the home screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(StarterScreen.class, launch).setup().get();
        // idleFor moves Robolectric's clock forward, which runs tasks delayed by up to three
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // Bitmap.createBitmap throws if the decor view has zero width or height.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The relative path is resolved against the working directory, and FileOutputStream throws
        // if the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view, String indent) {
        // isShown is false when the view or any of its ancestors is not visible, so a hidden
        // subtree is skipped entirely.
        if (!view.isShown()) {
            return;
        }
        // Resolves the id to its resource entry name. A view without an id prints an empty name.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        // Covers TextView subclasses such as Button, too.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
