/*
 * Wraps the app's private preferences file named nts. Reads of missing keys return empty text or
 * 0, and setCache writes in the background through apply. getInstance is synchronized and hands
 * back one shared wrapper.
 */
package com.android.packagelib.shareprefrence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存，未保存的键读出 "" 或 0
 */
public class SharePreferceTool {
    private static SharePreferceTool instance;
    private final SharedPreferences preferences;

    private SharePreferceTool(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static synchronized SharePreferceTool getInstance(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("nts", Context.MODE_PRIVATE);
        // Builds a new wrapper only when the Context returns a different SharedPreferences object
        // than the one held.
        if (instance == null || instance.preferences != preferences) {
            instance = new SharePreferceTool(preferences);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void setCache(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setCache(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
