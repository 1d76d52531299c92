/*
 * Fills a DisplayMetrics from the activity's default display and returns its pixel width and
 * height as a two-element array.
 */
package com.welsarex.zen.framework.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DeviceUtils {
    /**
     * @return {width, height} of the screen in pixels
     */
    public static int[] getScreenWidthAndHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
