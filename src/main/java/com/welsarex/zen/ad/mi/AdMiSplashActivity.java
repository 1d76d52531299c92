/*
 * Shows a splash ad in the layout's container, using the ad id from the SPLASH_ID intent extra.
 * When the ad is dismissed, it broadcasts the dismiss action that AdSplashBroadcastReceiver waits
 * for, then closes itself.
 */
package com.welsarex.zen.ad.mi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.xiaomi.ad.SplashAdListener;
import com.xiaomi.ad.adView.SplashAd;
import com.welsarex.zen.ad.R;

/**
 * <b>小米闪屏广告</b>：广告结束后发出 "action.SPLASH_DISMISS" 并关闭
 */
public class AdMiSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_mi_ad);
        ViewGroup container = (ViewGroup) findViewById(R.id.splash_ad_container);
        SplashAd splashAd = new SplashAd(this, container, new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                sendBroadcast(new Intent("action.SPLASH_DISMISS"));
                finish();
            }
        });
        // If the extra is absent, getStringExtra gives null as the ad id.
        splashAd.requestAd(getIntent().getStringExtra("SPLASH_ID"));
    }
}
