/*
 * Plays two Lottie animations while the ad splash base class loads. Once the ad configuration
 * arrives, it sets which ad kinds may show, creates a proxy for each ad network opened for the
 * current channel, and shows the splash ad. When that ad is dismissed, it opens MainActivity and
 * finishes. Before that it waits, so the splash lasts at least MIN_DELAY_MILLIS from the start of
 * onCreate.
 */
package com.welsarex.zen.tylibrary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.ad.AdSplashListener;
import com.welsarex.zen.framework.app.AdSplashActivity;
import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.utils.YHUtils;

public class SplashActivity extends AdSplashActivity {
    public static final String TAG = "SplashActivity";

    /**
     * Minimum time in milliseconds between the start of onCreate and the launch of MainActivity.
     */
    public static final long MIN_DELAY_MILLIS = 2200;

    private long loadTimeStart;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Recorded before super.onCreate so that the time spent there counts toward the minimum
        // delay.
        loadTimeStart = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        final LottieAnimationView k = (LottieAnimationView) findViewById(R.id.k);
        k.setScale(1.5f);
        final LottieAnimationView z = (LottieAnimationView) findViewById(R.id.z);
        z.setScale(1.5f);

        k.playAnimation();

        final Handler handler = new Handler();
        // The second animation starts one second after the first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                z.playAnimation();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAdConfigLoaded(AdConfig adConfig) {
        // With a null config no flags are set and no proxy is created, but the splash is still
        // shown through whatever proxy is current.
        if(adConfig != null) {
            AdProxyManager.setShouldShowBanner(YHUtils.isCurrentChannelOpened(this, AdConfig.BANNER));
            AdProxyManager.setShouldShowInterstitial(YHUtils.isCurrentChannelOpened(this, AdConfig.INTERSTITIAL));
            AdProxyManager.setShouldShowSplash(YHUtils.isCurrentChannelOpened(this, AdConfig.SPLASH));
            if(YHUtils.isCurrentChannelOpened(this, AdConfig.AD_AV)) AdProxyManager.createAdViewProxy(this, adConfig.avKey);
            if(YHUtils.isCurrentChannelOpened(this, AdConfig.AD_XIAOMI)) AdProxyManager.createMiProxy(this, adConfig.xiaomiId, adConfig.xiaomiInterstitial, adConfig.xiaomiBanner, adConfig.xiaomiSplash);
            if(YHUtils.isCurrentChannelOpened(this, AdConfig.AD_WDJ)) AdProxyManager.createWdjProxy(this, adConfig.wdjId, adConfig.wdjKey, adConfig.wdjInterstitial, adConfig.wdjBanner);
            if(YHUtils.isCurrentChannelOpened(this, AdConfig.AD_BAIDU)) AdProxyManager.createBaiduProxy(this, adConfig.baiduId, adConfig.baiduInterstitial, adConfig.baiduBanner, adConfig.baiduSplash);
            if(YHUtils.isCurrentChannelOpened(this, AdConfig.AD_GDT)) AdProxyManager.createGdtProxy(this, adConfig.gdtId, adConfig.gdtInterstitial, adConfig.gdtBanner, adConfig.gdtSplash);
        }

        // The splash listener's onDismiss is the only path to MainActivity in this class.
        AdProxyManager.getCurrentAdProxy().showSplash(this, new AdSplashListener() {
            @Override
            public void onDismiss() {
                launchMainActivity();
            }
        });
    }

    private void launchMainActivity() {
        long loadTime = System.currentTimeMillis() - loadTimeStart;
        Log.d(TAG, "launchMainActivity: loadtime " + loadTime);
        // Waits only for whatever remains of MIN_DELAY_MILLIS. A load time of 1500 ms gives a
        // delay of 700 ms, while 3000 ms gives no delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
            }
        }, loadTime > MIN_DELAY_MILLIS ? 0 : MIN_DELAY_MILLIS - loadTime);
    }
}
