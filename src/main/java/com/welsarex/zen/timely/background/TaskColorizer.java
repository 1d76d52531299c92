package com.welsarex.zen.timely.background;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * Gives the Activity's task (its card in recent apps) the background's colour (Android 5.0 and
 * later; nothing outside an Activity).
 */
class TaskColorizer {

    private final Activity activity;

    TaskColorizer(Context context) {
        activity = context instanceof Activity ? (Activity) context : null;
    }

    void applyTaskColor(int color) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A task colour must be opaque.
            activity.setTaskDescription(new ActivityManager.TaskDescription(null, null, color | 0xFF000000));
        }
    }
}
