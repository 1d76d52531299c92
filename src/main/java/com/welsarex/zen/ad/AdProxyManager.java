/*
 * Builds the app's ad backend and keeps it as the single current proxy, alongside three static
 * switches that AdPoxyImpl reads before each show call. Each create method looks up a
 * network-specific class by name through reflection, calls its public constructor, wraps the
 * result in AdPoxyImpl and stores it as current. Any failure, including an empty required id, an
 * absent class or a throwing constructor, is caught and printed, leaving a wrapper around null.
 * The switches start false, so they must be set to true before anything can show.
 */
package com.welsarex.zen.ad;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.reflect.Constructor;

/**
 * <b>广告调度</b>
 */
@SuppressWarnings("unused")
public class AdProxyManager {

    /**
     * Last proxy installed by setCurrentAdProxy; null until a create method or the setter runs.
     */
    private static AdProxy currentAdProxy;

    /**
     * Show switches read by AdPoxyImpl on every call; all start false.
     */
    private static boolean shouldShowInterstitial;
    private static boolean shouldShowBanner;
    private static boolean shouldShowSplash;

    /**
     * 创建豌豆荚广告
     *
     * @param context
     * @param wdjId
     * @param wdjKey
     * @param wdjInterstitial
     * @param wdjBanner
     * @return
     */
    public static AdProxy createWdjProxy(Activity context, String wdjId, String wdjKey, String wdjInterstitial, String wdjBanner) {
        AdProxy adProxy = null;
        try {
            // An empty id or key becomes an exception so it takes the same path as a failed
            // lookup: adProxy stays null.
            if (TextUtils.isEmpty(wdjId) || TextUtils.isEmpty(wdjKey)) {
                throw new NullPointerException();
            }
            // Loaded by name, so this class has no compile-time dependency on the implementation;
            // a ClassNotFoundException lands in the catch.
            Class<?> cls = Class.forName("com.welsarex.zen.ad.wdj.AdProxyWdj");
            // The constructor must be public and take exactly an Activity and four Strings,
            // matching the arguments passed below.
            Constructor<?> constructor = cls.getConstructor(Activity.class, String.class, String.class, String.class, String.class);
            adProxy = (AdProxy) constructor.newInstance(context, wdjId, wdjKey, wdjInterstitial, wdjBanner);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Installs the wrapper even when adProxy is null, replacing any earlier working proxy; for
        // example an empty wdjId yields a current proxy that shows nothing.
        return setCurrentAdProxy(new AdPoxyImpl(adProxy));
    }

    /**
     * 创建广点通广告
     *
     * @param context
     * @param gdtId
     * @param gdtInterstitial
     * @param gdtBanner
     * @param gdtSplash
     * @return
     */
    public static AdProxy createGdtProxy(Activity context, String gdtId, String gdtInterstitial, String gdtBanner, String gdtSplash) {
        AdProxy adProxy = null;
        try {
            // Only gdtId is required; empty slot ids pass through to AdProxyGdt unchanged.
            if (TextUtils.isEmpty(gdtId)) {
                throw new NullPointerException();
            }
            Class<?> cls = Class.forName("com.welsarex.zen.ad.gdt.AdProxyGdt");
            Constructor<?> constructor = cls.getConstructor(Activity.class, String.class, String.class, String.class, String.class);
            adProxy = (AdProxy) constructor.newInstance(context, gdtId, gdtInterstitial, gdtBanner, gdtSplash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setCurrentAdProxy(new AdPoxyImpl(adProxy));
    }

    /**
     * 创建小米广告
     *
     * @param context
     * @param miId
     * @param miInterstitial
     * @param miBanner
     * @param miSplash
     * @return
     */
    public static AdProxy createMiProxy(Activity context, String miId, String miInterstitial, String miBanner, String miSplash) {
        // Same reflective pattern as createGdtProxy; only miId is checked.
        AdProxy adProxy = null;
        try {
            if (TextUtils.isEmpty(miId)) {
                throw new NullPointerException();
            }
            Class<?> cls = Class.forName("com.welsarex.zen.ad.mi.AdProxyMi");
            Constructor<?> constructor = cls.getConstructor(Activity.class, String.class, String.class, String.class, String.class);
            adProxy = (AdProxy) constructor.newInstance(context, miId, miInterstitial, miBanner, miSplash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setCurrentAdProxy(new AdPoxyImpl(adProxy));
    }

    /**
     * 创建百度广告
     *
     * @param context
     * @param baiduId
     * @param baiduInterstitial
     * @param baiduBanner
     * @param baiduSplash
     * @return
     */
    public static AdProxy createBaiduProxy(Activity context, String baiduId, String baiduInterstitial, String baiduBanner, String baiduSplash) {
        AdProxy adProxy = null;
        try {
            if (TextUtils.isEmpty(baiduId)) {
                throw new NullPointerException();
            }
            Class<?> cls = Class.forName("com.welsarex.zen.ad.baidu.AdProxyBaidu");
            Constructor<?> constructor = cls.getConstructor(Activity.class, String.class, String.class, String.class, String.class);
            adProxy = (AdProxy) constructor.newInstance(context, baiduId, baiduInterstitial, baiduBanner, baiduSplash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setCurrentAdProxy(new AdPoxyImpl(adProxy));
    }

    /**
     * 创建AdView广告
     *
     * @param context
     * @param avKey
     * @return
     */
    public static AdProxy createAdViewProxy(Activity context, String avKey) {
        AdProxy adProxy = null;
        try {
            // No emptiness check here: avKey is passed as is, and only a public (Activity, String)
            // constructor matches.
            Class<?> cls = Class.forName("com.welsarex.zen.ad.adview.AdProxyAdView");
            Constructor<?> constructor = cls.getConstructor(Activity.class, String.class);
            adProxy = (AdProxy) constructor.newInstance(context, avKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setCurrentAdProxy(new AdPoxyImpl(adProxy));
    }

    /**
     * 创建空广告
     *
     * @return
     */
    public static AdProxy createEmptyProxy() {
        // Not stored as current, so the manager's state is unchanged.
        return new AdPoxyImpl(null);
    }

    /**
     * 设置当前的广告
     *
     * @param adProxy
     * @return
     */
    public static AdProxy setCurrentAdProxy(AdProxy adProxy) {
        // Accepts null, which makes getCurrentAdProxy fall back to an empty wrapper; returns its
        // argument.
        currentAdProxy = adProxy;
        return currentAdProxy;
    }

    /**
     * 获取当前的广告
     *
     * @return
     */
    public static AdProxy getCurrentAdProxy() {
        // While nothing is installed this returns a new empty wrapper on each call, so two calls
        // give different objects.
        return currentAdProxy == null ? createEmptyProxy() : currentAdProxy;
    }

    public static boolean isShouldShowInterstitial() {
        return shouldShowInterstitial;
    }

    public static boolean isShouldShowBanner() {
        return shouldShowBanner;
    }

    public static boolean isShouldShowSplash() {
        return shouldShowSplash;
    }

    /**
     * Takes effect on the next show call, since AdPoxyImpl reads the switch each time.
     */
    public static void setShouldShowInterstitial(boolean shouldShowInterstitial) {
        AdProxyManager.shouldShowInterstitial = shouldShowInterstitial;
    }

    public static void setShouldShowBanner(boolean shouldShowBanner) {
        AdProxyManager.shouldShowBanner = shouldShowBanner;
    }

    public static void setShouldShowSplash(boolean shouldShowSplash) {
        AdProxyManager.shouldShowSplash = shouldShowSplash;
    }
}
