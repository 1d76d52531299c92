/*
 * Drives MainActivity under Robolectric with a stub ad proxy that records each interstitial
 * request by activity class name. The test walks the bottom navigation tabs and checks each menu
 * title, shown fragment, activity title and background page, then checks that coming back from
 * stop asks for one interstitial and that back presses open an exit dialog whose "推荐" button
 * depends on the ad config. The static `start()` and `select()` helpers are shared with
 * `NewCanvasFragmentTest`. The `@After` method clears the proxy so the stub does not reach later
 * tests.
 */
package com.welsarex.zen.tylibrary;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welsarex.zen.ad.AdProxy;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.ad.AdSplashListener;
import com.welsarex.zen.framework.config.AdConfigManager;
import com.welsarex.zen.timely.background.BackgroundView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Holds one simple class name per `showInterstitial` call, in call order. JUnit makes a new
     * instance for each test method, so the list starts empty in every test.
     */
    private final List<String> interstitials = new ArrayList<>();

    @After
    public void noAds() {
        // The proxy is set through a static call, so without this the recording stub would stay
        // installed for every later test in the same run.
        AdProxyManager.setCurrentAdProxy(null);
    }

    /**
     * Starts MainActivity, lets its bottom menu inflate after the first layout. The live background
     * animates without end: frames come only as the test moves the looper's clock.
     */
    static ActivityController<MainActivity> start() {
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        return c;
    }

    /** Selects the tab at the position; gives the fragment it shows. */
    static Fragment select(MainActivity a, int position) {
        // Selecting by item id runs the navigation listener, which shows that tab's fragment and
        // hides the others.
        BottomNavigationView nav = a.getBottomNavigation();
        nav.setSelectedItemId(nav.getMenu().getItem(position).getItemId());
        // The result is the first fragment that is not hidden. It is null when the manager holds
        // no visible fragment.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) return f;
        }
        return null;
    }

    @Test
    public void liveLayoutTabsInMenuOrderBackgroundFollowsBackAsksAndReturnShowsInterstitial() {
        AdProxyManager.setCurrentAdProxy(new AdProxy() {
            public void showInterstitial(Activity context) { interstitials.add(context.getClass().getSimpleName()); }
            public void showBanner(Activity context, ViewGroup adContainer) { }
            public void showSplash(Activity context, AdSplashListener listener) { }
        });
        ActivityController<MainActivity> c = start();
        MainActivity a = c.get();
        // app_background "动态", menu_bottom_order "31": live background, translucent bar, canvas first
        BackgroundView background = (BackgroundView) a.findViewById(R.id.background);
        // 0x99000000 is black with alpha 0x99 = 153 of 255, about 60 % opaque: the translucent bar
        // the live background setting asks for.
        assertEquals(0x99000000, ((ColorDrawable) a.getBottomNavigation().getBackground()).getColor());
        Menu menu = a.getBottomNavigation().getMenu();
        String[] titles = {"新画布", "图库", "我的作品"};
        assertEquals(titles[0], a.getTitle());
        Class<?>[] tabs = {NewCanvasFragment.class, FilterGalleryFragment.class, MyGalleryFragment.class};
        // The order 1, 2, 0 makes every step a real tab change and ends back on the first tab.
        // Each step checks the menu title, the fragment class, the activity title and that the
        // background page equals the tab position.
        for (int i : new int[]{1, 2, 0}) {
            assertEquals(titles[i], menu.getItem(i).getTitle());
            assertEquals(tabs[i], select(a, i).getClass());
            assertEquals(titles[i], a.getTitle());
            assertEquals(i, background.getCurrentPage());
        }
        // Switching tabs alone must not ask for an interstitial.
        assertTrue(interstitials.isEmpty());

        // Leaving and coming back is one lifecycle round. The 100 ms idle runs the work it posts,
        // which must ask for exactly one interstitial with MainActivity as its context.
        c.pause().stop().restart().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("[MainActivity]", interstitials.toString());

        // The first back press opens the exit dialog. Its neutral "推荐" button asks for a second
        // interstitial.
        a.onBackPressed();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("推荐", dialog.getActionButton(DialogAction.NEUTRAL).getText().toString());
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(2, interstitials.size());
        // interstitial channel closed: no "推荐"
        AdConfigManager.getInstance(a).getAdConfig().interstitialEnableChannels = null;
        a.onBackPressed();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getActionButton(DialogAction.NEUTRAL).getVisibility());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(a.isFinishing());
    }
}
