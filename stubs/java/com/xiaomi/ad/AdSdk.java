// Stand-in for the Xiaomi ad SDK (not served by any registry): no network; ads "load" only once initialize was called.
package com.xiaomi.ad;

import android.content.Context;

public class AdSdk {

    private static String appId;
    private static boolean debug;

    public static void setDebugOn() {
        debug = true;
    }

    public static void initialize(Context context, String appId) {
        AdSdk.appId = appId;
    }

    public static boolean isInitialized() {
        return appId != null;
    }
}
