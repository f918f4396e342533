/*
 * Reads string values from the default shared preferences, giving an empty string for an absent
 * key.
 */
package com.quavidex.sdk.commom;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MySharedPreferences {

    private static SharedPreferences sharedPreferences = null;

    public static String getSharedPreferences(Context context, String key) {
        // Fetched once and cached statically, so later calls ignore their context argument.
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return sharedPreferences.getString(key, "");
    }

}
