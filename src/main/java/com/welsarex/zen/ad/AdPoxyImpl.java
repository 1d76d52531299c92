/*
 * Wraps another AdProxy and forwards each call only when the matching AdProxyManager switch is on
 * and a delegate exists. The switches are static and start false, so until their setters run
 * nothing is forwarded and showSplash dismisses at once.
 */
package com.welsarex.zen.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * <b>广告实现代理条件代理</b>
 */
public class AdPoxyImpl implements AdProxy {

    /**
     * Delegate; null when the manager could not build a network implementation.
     */
    private AdProxy adProxy;

    public AdPoxyImpl(AdProxy adProxy) {
        this.adProxy = adProxy;
    }

    @Override
    public void showInterstitial(Activity context) {
        if (AdProxyManager.isShouldShowInterstitial() && adProxy != null) {
            adProxy.showInterstitial(context);
        }
    }

    @Override
    public void showBanner(Activity context, ViewGroup adContainer) {
        if (AdProxyManager.isShouldShowBanner() && adProxy != null) {
            if (adContainer != null) {
                // A supplied container is made visible and emptied, so repeated calls do not stack
                // banners.
                adContainer.setVisibility(View.VISIBLE);
                adContainer.removeAllViews();
            } else {
                // No container given: create one and attach it to the activity's content view,
                // full width, content height, pinned to the bottom, so the delegate always
                // receives a non-null container.
                adContainer = new RelativeLayout(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM;
                context.addContentView(adContainer, layoutParams);
            }
            adProxy.showBanner(context, adContainer);
        }
    }

    @Override
    public void showSplash(Activity context, AdSplashListener listener) {
        // Splash switched off: dismiss right away so the caller can continue without an ad.
        if (!AdProxyManager.isShouldShowSplash()) {
            listener.onDismiss();
        } else {
            if (adProxy != null) {
                adProxy.showSplash(context, listener);
            }
        }
    }

}
