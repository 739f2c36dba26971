// Stand-in for Facebook's old Android SDK, a sign-in service that is not rebuilt here: authorize
// signs in at once, and request answers "me/friends" in place of the Graph server from the
// folder facebook/friends/ on external storage, one friend per picture file there.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class Facebook {

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    private final String appId;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        Bundle values = new Bundle();
        values.putString("app_id", appId);
        listener.onComplete(values);
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /** The friends as {"data": [{"id", "name", "picture"}]}; their id and name are a file's name. */
    public String request(String graphPath) throws IOException {
        if (!"me/friends".equals(graphPath)) {
            throw new IOException("Unknown graph path " + graphPath);
        }
        File[] pictures = new File(Environment.getExternalStorageDirectory(), "facebook/friends").listFiles();
        JSONArray data = new JSONArray();
        try {
            for (int i = 0; pictures != null && i < pictures.length; i++) {
                String name = pictures[i].getName().replaceFirst("\\.[^.]*$", "");
                data.put(new JSONObject().put("id", name).put("name", name)
                        .put("picture", pictures[i].toURI().toString()));
            }
            return new JSONObject().put("data", data).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
