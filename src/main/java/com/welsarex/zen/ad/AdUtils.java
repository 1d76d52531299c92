/*
 * Tests the debuggable bit of the app's ApplicationInfo flags; any nonzero result means debugging
 * is allowed.
 */
package com.welsarex.zen.ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * <b>广告工具</b>
 */
public class AdUtils {

    /**
     * 是否为可调试的构建
     *
     * @param context
     * @return
     */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
