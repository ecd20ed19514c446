/*
 * Persists the auth token and access ID in a private SharedPreferences file. Saves use apply,
 * which updates the in-memory values at once and writes to disk later, so a read right after a
 * save returns the new value. Both getters return "" when nothing is stored, the value
 * launchWebView and checkApplicationClass test for.
 */
package com.ixlatro.androidSDK.common;

import android.content.Context;
import android.content.SharedPreferences;

class SdkSharedPreference {

    private static final String PREFERENCES = "sdkprefrence";
    private static final String AUTH_TOKEN = "AUTH_TOKEN";
    private static final String ACCESS_ID = "ACCESS_ID";
    private final SharedPreferences sharedpreferences;
    private final Context context;

    SdkSharedPreference(Context context) {
        this.context = context;
        sharedpreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    void saveAuthToken(String authToken) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(AUTH_TOKEN, authToken);
        editor.apply();
    }

    String getAuthToken() {
        return sharedpreferences.getString(AUTH_TOKEN, "");
    }

    void saveAccessID(String accessID) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(ACCESS_ID, accessID);
        editor.apply();
    }

    String getAccessID() {
        return sharedpreferences.getString(ACCESS_ID, "");
    }

}
