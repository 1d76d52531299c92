/*
 * Shows interstitial and banner ads through the SDK classes imported from com.qq.e, using an app
 * id and per-slot ids given at construction. On Android M and later the constructor requests any
 * of the phone-state, storage and fine-location permissions not yet granted, and when
 * AdUtils.isDebug reports true it swaps the app, interstitial and banner ids for fixed strings.
 * Each show call builds a fresh SDK ad object; splash requests are dismissed at once.
 */
package com.welsarex.zen.ad.gdt;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.welsarex.zen.ad.AdProxy;
import com.welsarex.zen.ad.AdSplashListener;
import com.welsarex.zen.ad.AdUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>广点通广告实现</b>
 */
public class AdProxyGdt implements AdProxy {

    public static final String TAG = "AdProxyGdt";

    /**
     * Held weakly; read only by the permission check, while the show methods use their own
     * Activity parameter.
     */
    private WeakReference<Activity> context;
    private String gdtId;
    private String gdtInterstitial;
    private String gdtBanner;
    private String gdtSplash;

    public AdProxyGdt(Activity context, String gdtId, String gdtInterstitial, String gdtBanner, String gdtSplash) {
        this.context = new WeakReference<>(context);
        this.gdtId = gdtId;
        this.gdtInterstitial = gdtInterstitial;
        this.gdtBanner = gdtBanner;
        this.gdtSplash = gdtSplash;
        // checkSelfPermission and requestPermissions exist only from API 23, hence this guard and
        // the @TargetApi on the method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        }
        // Runs after the permission request; gdtSplash keeps its given value.
        if (AdUtils.isDebug(context)) {
            Log.d(TAG, "AdProxyGdt: DEBUG");
            this.gdtId = "YOUR_GDT_APP_ID";
            this.gdtInterstitial = "YOUR_GDT_INTERSTITIAL_ID";
            this.gdtBanner = "YOUR_GDT_BANNER_ID";
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();
        if (!(context.get().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!(context.get().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!(context.get().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // Requests only the permissions still missing, in one batch; nothing is requested when all
        // three are granted. The result arrives at the activity's onRequestPermissionsResult with
        // request code 1024.
        if (lackedPermission.size() != 0) {
            String[] request = new String[lackedPermission.size()];
            lackedPermission.toArray(request);
            context.get().requestPermissions(request, 1024);
        }
    }

    @Override
    public void showInterstitial(Activity context) {
        Log.d(TAG, "showInterstitial: ");
        // A new ad object per call, so every showInterstitial triggers its own load.
        final InterstitialAD interstitialAd = new InterstitialAD(context, gdtId, gdtInterstitial);
        interstitialAd.setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onNoAD(int i) {
                Log.i(TAG, "LoadInterstitialAd Fail:" + i);
            }

            @Override
            public void onADReceive() {
                Log.i(TAG, "onADReceive");
                // context here is the method parameter, not the field; show is skipped once the
                // activity is finishing.
                if (context.isFinishing()) {
                    return;
                }
                interstitialAd.show();// 展示广告
            }
        });
        interstitialAd.loadAD();
    }

    @Override
    public void showBanner(Activity context, ViewGroup adContainer) {
        Log.d(TAG, "showBanner: ");
        BannerView banner = new BannerView(context, ADSize.BANNER, gdtId, gdtBanner);
        banner.setRefresh(30);//轮播时间30秒
        banner.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(int i) {
                Log.i(TAG, "BannerNoAD，eCode=" + i);
            }

            @Override
            public void onADReceiv() {
                Log.i(TAG, "ONBannerReceive");
            }
        });
        // adContainer must be non-null; AdPoxyImpl ensures this by creating one when given null.
        // The view is added before loadAD, so it is already in place when the ad arrives.
        adContainer.addView(banner);// banner 加入到外部广告栏容器
        banner.loadAD();
    }

    @Override
    public void showSplash(Activity context, AdSplashListener listener) {
        // Splash is not shown by this implementation: the listener is told to dismiss immediately
        // so the caller proceeds.
        listener.onDismiss();
    }

}
