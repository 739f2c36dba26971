/*
 * Fetches the user's friends through the Facebook SDK on a background thread, then on the UI
 * thread fills a plain text list with their names and keeps their picture URLs at the same
 * positions. Tapping a row downloads that URL on another thread and, on success, puts the bitmap
 * in StarterScreen.bmp and opens EraseActivity. Either network step that fails shows a toast
 * instead.
 */
package com.km.facebookutil;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.km.autophotocontentremover.EraseActivity;
import com.km.autophotocontentremover.R;
import com.km.autophotocontentremover.StarterScreen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Lists the signed-in user's friends; picking one edits that friend's picture.
 */
public class FriendList extends ListActivity {
    private static final String TAG = "KM";
    private static final String APP_ID = "000000000000000";

    /**
     * Static, so every class that reads this field shares the one session that the request below
     * uses.
     */
    public static Facebook mFacebook = new Facebook(APP_ID);
    public static final String[] PERMISSIONS = {"user_photos", "friends_photos"};

    /**
     * Filled on the UI thread together with the adapter, so a tapped row's position indexes its
     * own URL.
     */
    private final ArrayList<String> mPictures = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request goes over the network, so off the main thread.
        new Thread(new Runnable() {
            public void run() {
                final ArrayList<String> names = new ArrayList<String>();
                final ArrayList<String> pictures = new ArrayList<String>();
                boolean failed = false;
                try {
                    JSONArray friends = new JSONObject(mFacebook.request("me/friends")).getJSONArray("data");
                    // Each friend's name and URL are added together, so the two lists keep the
                    // same length and order.
                    for (int i = 0; i < friends.length(); i++) {
                        names.add(friends.getJSONObject(i).getString("name"));
                        pictures.add(friends.getJSONObject(i).getString("picture"));
                    }
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "Friends request failed", e);
                    // A failure partway through clears what was already parsed, so the screen
                    // shows an empty list rather than only some of the friends.
                    names.clear();
                    pictures.clear();
                    failed = true;
                }
                // A final copy, because the inner Runnable can capture only effectively final
                // locals.
                final boolean showError = failed;
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (showError) {
                            Toast.makeText(FriendList.this, "Could not load your friends.", Toast.LENGTH_LONG).show();
                        }
                        // Added on the UI thread, the same thread on which onListItemClick reads
                        // the list.
                        mPictures.addAll(pictures);
                        setListAdapter(new ArrayAdapter<String>(FriendList.this,
                                android.R.layout.simple_list_item_1, names));
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        final String picture = mPictures.get(position);
        new Thread(new Runnable() {
            public void run() {
                Bitmap bitmap = null;
                // try-with-resources closes the stream whether or not decoding succeeds;
                // decodeStream can also give null for data it can't decode, which the check below
                // treats like a failed download.
                try (InputStream in = new URL(picture).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Log.e(TAG, "Could not load " + picture, e);
                }
                final Bitmap friendPicture = bitmap;
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (friendPicture == null) {
                            Toast.makeText(FriendList.this, getString(R.string.loading_fail_message), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The bitmap is handed over through the static field, set before the
                        // activity is started.
                        StarterScreen.bmp = friendPicture;
                        startActivity(new Intent(FriendList.this, EraseActivity.class));
                    }
                });
            }
        }).start();
    }
}
