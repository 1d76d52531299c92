/*
 * Follows SplashActivity from start to MainActivity with the shipped ad config. The test waits for
 * both Lottie animations to load and checks that only the first has played. It then runs the
 * Xiaomi splash activity the splash started and records, through a broadcast receiver, when that
 * ad is dismissed. Finally it moves the looper to just before, then to, 2.2 s after the start, and
 * checks that MainActivity opens only at that point.
 */
package com.welsarex.zen.tylibrary;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.ad.mi.AdMiSplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void noAds() {
        // The ad flags and the proxy are set through static calls, and the shipped config turns
        // them all on, so they are reset for the tests that follow.
        AdProxyManager.setShouldShowInterstitial(false);
        AdProxyManager.setShouldShowBanner(false);
        AdProxyManager.setShouldShowSplash(false);
        AdProxyManager.setCurrentAdProxy(null);
    }

    private static boolean played(LottieAnimationView v) {
        // An animation counts as played while it runs or once its progress has reached the end, 1.
        return v.isAnimating() || v.getProgress() == 1f;
    }

    /**
     * The shipped config opens every ad kind and the Xiaomi network for the app's channel: the splash
     * shows the Xiaomi splash screen, and its end opens MainActivity once 2.2 s have passed.
     */
    @Test
    public void playsBothAnimationsShowsTheXiaomiSplashThenOpensMainAfterTheMinimumTime() throws Exception {
        // Lottie times its frames with the real clock: frames run only as the test moves the looper's
        ShadowChoreographer.setPaused(true);
        ShadowLooper main = shadowOf(getMainLooper());
        Robolectric.setupActivity(AppCompatActivity.class).setContentView(R.layout.activity_splash); // loads the classes
        // The real-clock start of SplashActivity, used below to work out how much of the 2.2 s has
        // already passed.
        long start = System.currentTimeMillis();
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Index 0 holds the real-clock time and index 1 the looper's uptime at which the
        // "action.SPLASH_DISMISS" broadcast arrived.
        final long[] dismissed = new long[2];
        s.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dismissed[0] = System.currentTimeMillis();
                dismissed[1] = SystemClock.uptimeMillis();
            }
        }, new IntentFilter("action.SPLASH_DISMISS"));
        LottieAnimationView k = (LottieAnimationView) s.findViewById(R.id.k);
        LottieAnimationView z = (LottieAnimationView) s.findViewById(R.id.z);
        // The loop makes up to 500 rounds of 1 ms on the looper plus 5 ms of real sleep, until
        // both animations have their compositions.
        for (int i = 0; i < 500 && (k.getComposition() == null || z.getComposition() == null); i++) {
            main.idleFor(Duration.ofMillis(1));
            Thread.sleep(5);
        }
        assertTrue(played(k));
        assertFalse(played(z));
        // Loading the shipped config has switched on all three ad kinds.
        assertTrue(AdProxyManager.isShouldShowBanner() && AdProxyManager.isShouldShowInterstitial() && AdProxyManager.isShouldShowSplash());

        Intent ad = shadowOf(s).getNextStartedActivity();
        assertEquals(AdMiSplashActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("placeholder-xiaomi-splash-id", ad.getStringExtra("SPLASH_ID"));
        Robolectric.buildActivity(AdMiSplashActivity.class, ad).setup();
        while (dismissed[1] == 0) main.idleFor(Duration.ofMillis(1));
        // SplashActivity measures its time so far with the real clock, and waits the rest on the looper's
        long rest = dismissed[1] + 2200 - (dismissed[0] - start) - SystemClock.uptimeMillis();
        if (rest > 1) {
            main.idleFor(Duration.ofMillis(rest - 1));
            assertNull(shadowOf(s).getNextStartedActivity());
        }
        // This moves the looper to 2200 ms after dismissal, which is at least the remaining wait.
        // By then the second animation has played, MainActivity has started and the splash is
        // finishing.
        main.idleFor(Duration.ofMillis(dismissed[1] + 2200 - SystemClock.uptimeMillis()));
        assertTrue(played(z));
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }
}
