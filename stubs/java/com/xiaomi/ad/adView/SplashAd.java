// Stand-in for the Xiaomi ad SDK's splash (not served by any registry): reaches no network; the splash
// puts an empty view in its container and ends on the main thread.
package com.xiaomi.ad.adView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.SplashAdListener;

public class SplashAd {

    private final Context context;
    private final ViewGroup container;
    private final SplashAdListener listener;

    public SplashAd(Context context, ViewGroup container, SplashAdListener listener) {
        this.context = context;
        this.container = container;
        this.listener = listener;
    }

    public void requestAd(String posId) {
        container.addView(new View(context));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        });
    }
}
