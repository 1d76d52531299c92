/*
 * Holds ad and app settings as public mutable fields with no logic. These are per-network app ids
 * and slot ids, strings listing the channels where each ad kind or network is enabled, a share
 * link, patch info, a monkey-testing flag and an untyped extra map. The int constants are codes
 * for ad slot kinds and for networks that other code passes around. For example, KidPainter passes
 * AD_XIAOMI to YHUtils.isCurrentChannelOpened.
 */
package com.welsarex.zen.framework.config;

import java.util.Map;

public class AdConfig {
    /**
     * Slot kinds use 0 to 2, while the network codes below use 10, 11, 12, 14, 15 and 16, so the
     * two sets never share a value.
     */
    public static final int BANNER = 0;

    public static final int INTERSTITIAL = 1;

    public static final int SPLASH = 2;

    public static final int AD_WDJ = 15;

    public static final int AD_XIAOMI = 14;

    public static final int AD_GDT = 12;

    public static final int AD_AV = 16;

    public static final int AD_BAIDU = 10;

    public static final int AD_360 = 11;

    public String wdjId;//豌豆荚

    public String wdjKey;

    public String wdjInterstitial;

    public String wdjBanner;

    public String gdtId;//优量汇

    public String gdtInterstitial;

    public String gdtBanner;

    public String gdtSplash;

    public String baiduId;//百度

    public String baiduInterstitial;

    public String baiduBanner;

    public String baiduSplash;

    public String xiaomiId;//小米广告联盟

    public String xiaomiInterstitial;

    public String xiaomiBanner;

    public String xiaomiSplash;

    public String avKey;

    /**
     * The first three channel fields are keyed by slot kind and the next six by network. Their
     * string format is not parsed in this class.
     */
    public String interstitialEnableChannels;

    public String bannerEnableChannels;

    public String splashEnableChannels;

    public String adWdjEnableChannels;

    public String adGdtEnableChannels;

    public String adBaiduEnableChannels;

    public String ad360EnableChannels;

    public String adXiaomiEnableChannels;

    public String adAvEnableChannels;

    public String shareLink;

    /**
     * A plain int, so it reads 0 until something assigns it.
     */
    public int patchVersion;

    public String patchFile;

    public boolean monkeyTesting;

    /**
     * Declared as a raw Map, so keys and values are untyped and readers must cast.
     */
    public Map reserve;

    @Override
    public String toString() {
        // Concatenates every field, ids and keys included as they are. Strings are wrapped in
        // single quotes, and a null string prints as null.
        return "AdConfig{" +
                "wdjId='" + wdjId + '\'' +
                ", wdjKey='" + wdjKey + '\'' +
                ", wdjInterstitial='" + wdjInterstitial + '\'' +
                ", wdjBanner='" + wdjBanner + '\'' +
                ", gdtId='" + gdtId + '\'' +
                ", gdtInterstitial='" + gdtInterstitial + '\'' +
                ", gdtBanner='" + gdtBanner + '\'' +
                ", gdtSplash='" + gdtSplash + '\'' +
                ", baiduId='" + baiduId + '\'' +
                ", baiduInterstitial='" + baiduInterstitial + '\'' +
                ", baiduBanner='" + baiduBanner + '\'' +
                ", baiduSplash='" + baiduSplash + '\'' +
                ", xiaomiId='" + xiaomiId + '\'' +
                ", xiaomiInterstitial='" + xiaomiInterstitial + '\'' +
                ", xiaomiBanner='" + xiaomiBanner + '\'' +
                ", xiaomiSplash='" + xiaomiSplash + '\'' +
                ", avKey='" + avKey + '\'' +
                ", interstitialEnableChannels='" + interstitialEnableChannels + '\'' +
                ", bannerEnableChannels='" + bannerEnableChannels + '\'' +
                ", splashEnableChannels='" + splashEnableChannels + '\'' +
                ", adWdjEnableChannels='" + adWdjEnableChannels + '\'' +
                ", adGdtEnableChannels='" + adGdtEnableChannels + '\'' +
                ", adBaiduEnableChannels='" + adBaiduEnableChannels + '\'' +
                ", ad360EnableChannels='" + ad360EnableChannels + '\'' +
                ", adXiaomiEnableChannels='" + adXiaomiEnableChannels + '\'' +
                ", adAvEnableChannels='" + adAvEnableChannels + '\'' +
                ", shareLink='" + shareLink + '\'' +
                ", patchVersion=" + patchVersion +
                ", patchFile='" + patchFile + '\'' +
                ", monkeyTesting=" + monkeyTesting +
                ", reserve=" + reserve +
                '}';
    }
}
