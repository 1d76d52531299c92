/*
 * getInstance and newTracker each return a new object on every call, ignoring the context and
 * resource id.
 */
package com.google.android.gms.analytics;

import android.content.Context;

@SuppressWarnings("unused")
public class Analytics {

    public static Analytics getInstance(Context context) {
        return new Analytics();
    }

    public Tracker newTracker(int resId) {
        return new Tracker();
    }
}
