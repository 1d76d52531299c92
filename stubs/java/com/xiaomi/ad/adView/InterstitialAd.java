// Stand-in for the Xiaomi ad SDK's interstitial (not served by any registry): reaches no network; a request
// "loads" on the main thread once the SDK is initialized, and show() opens an empty dialog.
package com.xiaomi.ad.adView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.AdSdk;
import com.xiaomi.ad.common.pojo.AdError;

public class InterstitialAd {

    private final Activity activity;
    private boolean ready;

    public InterstitialAd(Context context, Activity activity) {
        this.activity = activity;
    }

    public void requestAd(String posId, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!AdSdk.isInitialized()) {
                    listener.onAdError(new AdError("sdk not initialized"));
                    return;
                }
                ready = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        new Dialog(activity).show();
    }
}
