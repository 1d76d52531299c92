// Stand-in for the Xiaomi ad SDK's banner (not served by any registry): reaches no network; show() adds an
// empty view to the container once the SDK is initialized.
package com.xiaomi.ad.adView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.AdSdk;
import com.xiaomi.ad.common.pojo.AdEvent;

public class BannerAd {

    public interface BannerListener {
        void onAdEvent(AdEvent adEvent);
    }

    private final Context context;
    private final ViewGroup container;
    private final BannerListener listener;

    public BannerAd(Context context, ViewGroup container, BannerListener listener) {
        this.context = context;
        this.container = container;
        this.listener = listener;
    }

    public void show(String posId) {
        if (!AdSdk.isInitialized()) {
            return;
        }
        container.addView(new View(context));
        listener.onAdEvent(new AdEvent(AdEvent.TYPE_VIEW));
    }
}
