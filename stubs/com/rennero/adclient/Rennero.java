// Stand-in for Rennero's ad client, an ad service that is not rebuilt here: initialize turns the
// end wall on and hands over to AdMob at once.
package com.rennero.adclient;

import android.app.Activity;

public class Rennero {
    public static boolean endAd = false;

    public static void initialize(Activity activity, AdMobListener listener) {
        endAd = true;
        listener.showAdmob();
    }
}
