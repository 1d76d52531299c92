/*
 * Shows the text as a short-duration Toast on the given context.
 */
package com.welsarex.zen.framework.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
