package com.km.autophotocontentremover;

import android.app.Activity;
import android.os.Bundle;

/**
 * Explains how to erase, zoom, undo and finish.
 */
public class Help extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
    }
}
