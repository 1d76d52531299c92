/*
 * Implements AdProxy on top of the AdSdk library. The constructor initializes the SDK once with
 * the app id, and each show method then uses one of the stored slot ids. Interstitials are
 * requested and then shown from the load callback. Banners are drawn into a container the caller
 * supplies. Splashes run in AdMiSplashActivity, and their end is reported back through a receiver
 * that showSplash registers. SDK events and errors are only logged, so callers never get a failure
 * signal.
 */
package com.welsarex.zen.ad.mi;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.AdSdk;
import com.xiaomi.ad.adView.BannerAd;
import com.xiaomi.ad.adView.InterstitialAd;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.welsarex.zen.ad.AdProxy;
import com.welsarex.zen.ad.AdSplashBroadcastReceiver;
import com.welsarex.zen.ad.AdSplashListener;
import com.welsarex.zen.ad.AdUtils;

import java.lang.ref.WeakReference;

public class AdProxyMi implements AdProxy {
    public static final String TAG = "AdProxyMi";

    private WeakReference<Activity> context;
    private String miId;
    private String miInterstitial;
    private String miBanner;
    private String miSplash;

    public AdProxyMi(Activity activity, String miId, String miInterstitial, String miBanner, String miSplash) {
        // Only a weak reference is kept, so this proxy does not hold the activity in memory after
        // it is destroyed.
        this.context = new WeakReference<>(activity);
        this.miId = miId;
        this.miInterstitial = miInterstitial;
        this.miBanner = miBanner;
        this.miSplash = miSplash;

        // Debug logging is switched on before initialize runs, so it is already on during SDK
        // setup.
        if (AdUtils.isDebug(activity)) {
            Log.d(TAG, "AdProxyMi: DEBUG");
            AdSdk.setDebugOn();
        }
        AdSdk.initialize(activity, this.miId);
    }

    @Override
    public void showInterstitial(final Activity activity) {
        final InterstitialAd interstitialAd = new InterstitialAd(activity, activity);
        interstitialAd.requestAd(miInterstitial, new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "onAdLoaded: ");
                // The load is asynchronous, so the activity may have begun finishing by now.
                // Showing is skipped in that case, and also when the ad reports that it is not
                // ready.
                if (!activity.isFinishing()) {
                    if (interstitialAd.isReady()) {
                        interstitialAd.show();
                    }
                }
            }

            @Override
            public void onAdEvent(AdEvent adEvent) {
                Log.d(TAG, "onAdEvent: " + adEvent);
            }

            @Override
            public void onAdError(AdError error) {
                Log.d(TAG, "onAdError: " + error);
            }

            @Override
            public void onViewCreated(View adView) {
                Log.d(TAG, "onViewCreated: ");
            }
        });
    }

    @Override
    public void showBanner(Activity activity, ViewGroup adContainer) {
        BannerAd bannerAd = new BannerAd(activity.getApplicationContext(), adContainer, new BannerAd.BannerListener() {
            @Override
            public void onAdEvent(AdEvent adEvent) {
                Log.d(TAG, "onAdEvent: " + adEvent);
            }
        });
        bannerAd.show(miBanner);
    }

    @Override
    public void showSplash(Activity activity, AdSplashListener listener) {
        AdSplashBroadcastReceiver receiver = new AdSplashBroadcastReceiver(activity, listener);
        IntentFilter intentFilter = new IntentFilter("action.SPLASH_DISMISS");
        // The receiver wraps the caller's listener and is registered before the splash activity
        // starts, so a broadcast on this action that is sent while the splash runs is received.
        activity.registerReceiver(receiver, intentFilter);
        Intent intent = new Intent(activity, AdMiSplashActivity.class);
        intent.putExtra("SPLASH_ID", miSplash);
        activity.startActivity(intent);
    }
}
