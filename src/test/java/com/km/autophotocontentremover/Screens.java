package com.km.autophotocontentremover;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.km.autophotocontentremover.views.EraseView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What the tests do as a user would: pictures, swipes, and waiting for the app's threads. */
class Screens {

    /** Runs the main looper until the condition holds, while the app's other threads work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("Timed out");
    }

    /** A white 200x200 picture with a red square from 85 to 115 on each side. */
    static Bitmap squarePicture() {
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(picture).drawRect(85, 85, 115, 115, red);
        return picture;
    }

    /** EraseActivity as StarterScreen starts it with a picture, on its 320x470 screen. */
    static EraseActivity startErase(Bitmap picture) {
        StarterScreen.bmp = picture;
        StarterScreen.width = 320;
        StarterScreen.height = 470;
        return Robolectric.buildActivity(EraseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EraseActivity.class)).setup().get();
    }

    /** The square picture with a swipe across its square, once the erase is done. */
    static EraseActivity eraseSquare() throws InterruptedException {
        EraseActivity activity = startErase(squarePicture());
        final EraseView view = activity.findViewById(R.id.eraseView);
        swipe(view, 60, 100, 140, 100);
        waitFor(() -> view.getSavedResult() != null);
        return activity;
    }

    static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, down, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, down, down + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(view, down, down + 20, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, down, down + 30, MotionEvent.ACTION_UP, toX, toY);
    }

    static void touch(View view, long down, long time, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0));
    }

    /** What the view shows. */
    static Bitmap shown(View view) {
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown;
    }

    static boolean isRed(int color) {
        return Color.red(color) > 200 && Color.green(color) < 60 && Color.blue(color) < 60;
    }

    static boolean isNearWhite(int color) {
        return Color.red(color) > 200 && Color.green(color) > 200 && Color.blue(color) > 200;
    }
}
