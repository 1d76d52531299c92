package com.welsarex.zen.timely.background;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

/**
 * Colours the Activity's status bar and navigation bar with the background's top and bottom
 * colours (Android 5.0 and later; nothing outside an Activity).
 */
class StatusBarTinter {

    private final Activity activity;

    StatusBarTinter(Context context) {
        activity = context instanceof Activity ? (Activity) context : null;
    }

    void setBarColors(int topColor, int bottomColor) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(topColor);
            activity.getWindow().setNavigationBarColor(bottomColor);
        }
    }
}
