/*
 * Checks how ad calls are gated and routed. A recording AdProxy logs each call it receives, so
 * wrapping it in AdPoxyImpl shows which calls the three static flags in AdProxyManager let
 * through. The other tests create network proxies through the manager's factory methods. They
 * check the current proxy, the dialogs, views and activities each proxy produces, and when the
 * splash listener is told to dismiss. The flags and the current proxy are static, so @After puts
 * them back after every test.
 */
package com.welsarex.zen.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.qq.e.ads.banner.BannerView;
import com.welsarex.zen.ad.mi.AdMiSplashActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdProxyManagerTest {

    /**
     * The recording proxy fills this list. JUnit builds a new test instance for each test, so the
     * list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    private final AdProxy recording = new AdProxy() {
        @Override
        public void showInterstitial(Activity context) {
            calls.add("interstitial");
        }

        @Override
        public void showBanner(Activity context, ViewGroup adContainer) {
            // Records the container's class, so a null container shows which view the wrapper put
            // in its place.
            calls.add("banner:" + adContainer.getClass().getSimpleName());
        }

        @Override
        public void showSplash(Activity context, AdSplashListener listener) {
            calls.add("splash");
        }
    };

    @After
    public void resetFlags() {
        // These settings are static and outlive a test, so each one is switched off and the
        // current proxy cleared.
        AdProxyManager.setShouldShowInterstitial(false);
        AdProxyManager.setShouldShowBanner(false);
        AdProxyManager.setShouldShowSplash(false);
        AdProxyManager.setCurrentAdProxy(null);
    }

    @Test
    public void flagsGateEachKindAndNullBannerContainerIsAddedAtTheBottom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdProxy proxy = new AdPoxyImpl(recording);
        final List<String> dismissed = new ArrayList<>();
        AdSplashListener listener = new AdSplashListener() {
            @Override
            public void onDismiss() {
                dismissed.add("dismissed");
            }
        };

        // With every flag off, nothing reaches the recording proxy. The skipped splash still calls
        // onDismiss once, so the caller can move on.
        proxy.showInterstitial(activity);
        proxy.showBanner(activity, null);
        proxy.showSplash(activity, listener);
        assertEquals(0, calls.size());
        assertEquals(1, dismissed.size());

        AdProxyManager.setShouldShowInterstitial(true);
        AdProxyManager.setShouldShowBanner(true);
        AdProxyManager.setShouldShowSplash(true);
        proxy.showInterstitial(activity);
        proxy.showBanner(activity, null);
        proxy.showSplash(activity, listener);
        // Once the flags are on, each call passes through, and a null banner container arrives as
        // a RelativeLayout.
        assertEquals("[interstitial, banner:RelativeLayout, splash]", calls.toString());
        // The recording proxy never calls onDismiss, so the count stays at 1.
        assertEquals(1, dismissed.size());

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The RelativeLayout put in place of the null container is the last child of the content
        // view and sits at the bottom.
        RelativeLayout added = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(android.view.Gravity.BOTTOM, ((FrameLayout.LayoutParams) added.getLayoutParams()).gravity);
    }

    @Test
    public void createWithEmptyIdOrAbsentModuleGivesAnEmptyCurrentProxy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdProxyManager.setShouldShowSplash(true);

        // An empty app id still yields a proxy that becomes the current one.
        AdProxy gdt = AdProxyManager.createGdtProxy(activity, "", "i", "b", "s");
        assertSame(gdt, AdProxyManager.getCurrentAdProxy());
        AdProxy baidu = AdProxyManager.createBaiduProxy(activity, "id", "i", "b", "s");
        assertSame(baidu, AdProxyManager.getCurrentAdProxy());

        final List<String> dismissed = new ArrayList<>();
        baidu.showSplash(activity, new AdSplashListener() {
            @Override
            public void onDismiss() {
                dismissed.add("dismissed");
            }
        });
        // Even with the splash flag on, this proxy's splash does not call onDismiss during the
        // call.
        assertTrue(dismissed.isEmpty());

        AdProxy empty = AdProxyManager.createEmptyProxy();
        // createEmptyProxy returns a proxy without making it current.
        assertNotSame(empty, AdProxyManager.getCurrentAdProxy());
        assertSame(baidu, AdProxyManager.getCurrentAdProxy());
    }

    /**
     * The two network tests share this list. Each test instance starts with it empty.
     */
    private final List<String> dismissed = new ArrayList<>();

    private final AdSplashListener splashListener = new AdSplashListener() {
        @Override
        public void onDismiss() {
            dismissed.add("dismissed");
        }
    };

    private void showAll() {
        AdProxyManager.setShouldShowInterstitial(true);
        AdProxyManager.setShouldShowBanner(true);
        AdProxyManager.setShouldShowSplash(true);
    }

    @Test
    public void xiaomiShowsInterstitialBannerAndSplashScreenThatDismissesByBroadcast() {
        showAll();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        AdProxy proxy = AdProxyManager.createMiProxy(activity, "mi-app", "mi-inter", "mi-banner", "mi-splash");
        assertSame(proxy, AdProxyManager.getCurrentAdProxy());

        proxy.showInterstitial(activity);
        // Idling the main looper lets the interstitial's posted work show its dialog.
        shadowOf(getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        shown.dismiss();

        activity.finish();
        // Once the activity is finishing, a second interstitial shows no new dialog.
        proxy.showInterstitial(activity);
        shadowOf(getMainLooper()).idle();
        assertSame(shown, ShadowDialog.getLatestDialog());

        FrameLayout container = new FrameLayout(activity);
        proxy.showBanner(activity, container);
        // The banner view is added to the given container.
        assertEquals(1, container.getChildCount());

        proxy.showSplash(activity, splashListener);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The splash is a separate activity that carries the splash id passed to createMiProxy.
        assertEquals(AdMiSplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("mi-splash", started.getStringExtra("SPLASH_ID"));
        AdMiSplashActivity splash = Robolectric.buildActivity(AdMiSplashActivity.class, started).setup().get();
        // The splash activity finishes during setup, and the listener is dismissed exactly once.
        assertTrue(splash.isFinishing());
        assertEquals(1, dismissed.size());
    }

    @Test
    public void gdtLoadsAndShowsInterstitialAttachesBannerBeforeLoadingAndSkipsSplash() {
        showAll();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdProxy proxy = AdProxyManager.createGdtProxy(activity, "gdt-app", "gdt-inter", "gdt-banner", "gdt-splash");
        assertSame(proxy, AdProxyManager.getCurrentAdProxy());

        Dialog before = ShadowDialog.getLatestDialog();
        proxy.showInterstitial(activity);
        shadowOf(getMainLooper()).idle();
        // A new dialog is showing, compared with whatever dialog was latest before the call.
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        FrameLayout container = new FrameLayout(activity);
        container.addView(new FrameLayout(activity));
        proxy.showBanner(activity, container);
        // The existing child is removed, which leaves the BannerView as the only child.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof BannerView);

        proxy.showSplash(activity, splashListener);
        // With the splash flag on, the GDT proxy still dismisses the listener at once instead of
        // showing a splash.
        assertEquals(1, dismissed.size());
    }
}
