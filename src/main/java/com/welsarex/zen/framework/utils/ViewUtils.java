package com.welsarex.zen.framework.utils;

import android.graphics.Point;
import android.view.View;

public class ViewUtils {
    /**
     * The view's top-left corner in the coordinates of its root view.
     */
    public static Point getRootViewRelativePosition(View view) {
        int[] location = new int[2];
        int[] rootLocation = new int[2];
        view.getLocationInWindow(location);
        view.getRootView().getLocationInWindow(rootLocation);
        return new Point(location[0] - rootLocation[0], location[1] - rootLocation[1]);
    }
}
