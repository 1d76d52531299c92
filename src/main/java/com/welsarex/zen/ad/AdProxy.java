package com.welsarex.zen.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

/**
 * <b>广告实现代理</b>
 */
public interface AdProxy {

    /**
     * 展示插屏广告
     *
     * @param context
     */
    void showInterstitial(@NonNull Activity context);

    /**
     * 展示Banner广告
     *
     * @param context
     * @param adContainer 广告容器，可为空
     */
    void showBanner(@NonNull Activity context, ViewGroup adContainer);

    /**
     * 展示闪屏广告
     *
     * @param context
     * @param listener
     */
    void showSplash(@NonNull Activity context, @NonNull AdSplashListener listener);

}
