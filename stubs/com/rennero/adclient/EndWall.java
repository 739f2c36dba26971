// Stand-in for Rennero's exit ad wall, an ad service that is not rebuilt here: a plain activity.
package com.rennero.adclient;

import android.app.Activity;

public class EndWall extends Activity {
}
