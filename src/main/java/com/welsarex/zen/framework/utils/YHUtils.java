package com.welsarex.zen.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.config.AdConfigManager;

import java.util.Map;

/**
 * Channel switches of the AdConfig, and small view helpers. The app's channel is the manifest's
 * UMENG_CHANNEL meta-data; each switch is a comma-separated list of the channels it is open for.
 */
public class YHUtils {
    private static final String CHANNEL_META_DATA = "UMENG_CHANNEL";
    /**
     * The reserve switch's key in AdConfig.reserve (the app's Constants.KEY_SHOW_RESERVE).
     */
    private static final String KEY_SHOW_RESERVE = "showPintu";

    /**
     * @param type AdConfig.BANNER, INTERSTITIAL or SPLASH, or one of the AdConfig.AD_ network codes
     */
    public static boolean isCurrentChannelOpened(Context context, int type) {
        AdConfig config = AdConfigManager.getInstance(context).getAdConfig();
        String channels;
        switch (type) {
            case AdConfig.BANNER: channels = config.bannerEnableChannels; break;
            case AdConfig.INTERSTITIAL: channels = config.interstitialEnableChannels; break;
            case AdConfig.SPLASH: channels = config.splashEnableChannels; break;
            case AdConfig.AD_WDJ: channels = config.adWdjEnableChannels; break;
            case AdConfig.AD_XIAOMI: channels = config.adXiaomiEnableChannels; break;
            case AdConfig.AD_GDT: channels = config.adGdtEnableChannels; break;
            case AdConfig.AD_AV: channels = config.adAvEnableChannels; break;
            case AdConfig.AD_BAIDU: channels = config.adBaiduEnableChannels; break;
            case AdConfig.AD_360: channels = config.ad360EnableChannels; break;
            default: return false;
        }
        return isChannelListed(context, channels);
    }

    /**
     * The reserve switch.
     */
    public static boolean isCurrentChannelOpened(Context context) {
        Map reserve = AdConfigManager.getInstance(context).getAdConfig().reserve;
        return reserve != null && isChannelListed(context, (String) reserve.get(KEY_SHOW_RESERVE));
    }

    public static boolean isMonkeyTesting(Context context) {
        return AdConfigManager.getInstance(context).getAdConfig().monkeyTesting;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Calls the listener once, after the view's next layout.
     */
    public static void onGlobalLayout(final View view, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onGlobalLayout();
            }
        });
    }

    private static boolean isChannelListed(Context context, String channels) {
        if (TextUtils.isEmpty(channels)) {
            return false;
        }
        String channel = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channel = info.metaData == null ? null : info.metaData.getString(CHANNEL_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        for (String listed : channels.split(",")) {
            if (listed.trim().equals(channel)) {
                return true;
            }
        }
        return false;
    }
}
