/*
 * Waits for the splash-dismiss broadcast. On delivery it unregisters itself from the stored
 * activity before notifying the listener.
 */
package com.welsarex.zen.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <b>闪屏结束广播</b>：收到 "action.SPLASH_DISMISS" 后注销自己并通知监听者
 */
public class AdSplashBroadcastReceiver extends BroadcastReceiver {

    private Activity activity;
    private AdSplashListener listener;

    public AdSplashBroadcastReceiver(Activity activity, AdSplashListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The stored activity must be the one that registered this receiver, or unregisterReceiver
        // throws.
        activity.unregisterReceiver(this);
        listener.onDismiss();
    }
}
