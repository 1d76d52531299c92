package com.welsarex.zen.ad;

/**
 * <b>闪屏广告回调</b>
 */
public interface AdSplashListener {

    /**
     * 闪屏结束
     */
    void onDismiss();
}
