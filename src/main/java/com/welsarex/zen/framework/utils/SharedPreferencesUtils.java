/*
 * Wraps one private preferences file named after the package. Its getters fall back to false and
 * 0, and its setters write with apply.
 */
package com.welsarex.zen.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences; an absent key reads as false or 0.
 */
public class SharedPreferencesUtils {
    protected final SharedPreferences mPreferences;

    public SharedPreferencesUtils(Context context) {
        mPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void addBoolean(String key, boolean value) {
        // apply saves to disk in the background, and reads through this SharedPreferences see the
        // new value at once.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public void addInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}
