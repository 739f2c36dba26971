/*
 * Loads a native library when the class is first used and exposes one native erase call that takes
 * three path strings and returns a boolean.
 */
package com.rennero.opencv;

import android.util.Log;

public class OpenCV {

    static {
        System.loadLibrary("game");
        Log.d("KM", "Loaded game library");
    }

    private static final String TAG = "KM";

    public static native boolean erase(String original, String mask, String output);
}
