// Stand-in for Rennero's ad client, an ad service that is not rebuilt here.
package com.rennero.adclient;

public interface AdMobListener {
    void showAdmob();
}
