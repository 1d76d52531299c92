/*
 * Tests the swap puzzle's MainActivity: which level it opens, the five-second preview countdown
 * before the shuffled tiles appear, and level progress. Progress covers sounds, saved level and
 * the wrap from level 40 back to 1. A last test covers the banner swap five seconds after start.
 * Helpers tap cell centres to swap tiles and solve a board with one swap per misplaced tile. Saved
 * progress is read and written through `sp`, and the ad flags are reset after each test.
 */
package com.welsarex.zen.xiepintu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarex.zen.ad.AdPoxyImpl;
import com.welsarex.zen.ad.AdProxy;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.ad.AdSplashListener;
import com.welsarex.zen.framework.utils.SharedPreferencesUtils;
import com.welsarex.zen.tylibrary.common.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * Stores the "current_pic" and "finish" progress values that MainActivity reads and writes.
   */
  private final SharedPreferencesUtil sp = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());

  @After
  public void resetAds() {
    AdProxyManager.setShouldShowBanner(false);
    AdProxyManager.setCurrentAdProxy(null);
  }

  private static Activity start(Intent intent) {
    return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
  }

  private static Activity start(String pic) {
    return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pic", pic));
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  private static void tap(SwapPuzzleView v, int pos) {
    // The tap lands at the centre of cell `pos`. Example: with 4 columns and a width of 400, pos 6
    // is column 2, so x = 2.5 × 100 = 250, and row 1 gives y = 1.5 × height / rows.
    float x = (pos % v.cols + 0.5f) * v.getWidth() / v.cols, y = (pos / v.cols + 0.5f) * v.getHeight() / v.rows;
    v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
  }

  /** Puts every tile home by swaps; gives back their number. */
  private static int solve(SwapPuzzleView v) {
    int swaps = 0;
    // Positions before `p` already hold their own tiles, so tile `p` is searched for from `p`
    // onward. Swapping `p` with the holder `q` places it. This needs `tiles` to be a permutation
    // of 0..n−1 and uses at most n−1 swaps.
    for (int p = 0; p < v.tiles.length; p++) {
      int q = p;
      while (v.tiles[q] != p)
        q++;
      if (q != p) {
        tap(v, p);
        tap(v, q);
        swaps++;
        assertEquals(p, v.tiles[p]);
      }
    }
    return swaps;
  }

  private static boolean solved(SwapPuzzleView v) {
    for (int i = 0; i < v.tiles.length; i++)
      if (v.tiles[i] != i)
        return false;
    return true;
  }

  @Test
  public void startTakesLevelFromExtraThenSavedProgressThenFirst() {
    // LoadActivity starts MainActivity with no level extra, so the first run opens level 1 of 40.
    Intent open = shadowOf(Robolectric.setupActivity(LoadActivity.class)).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    Activity a = start(open);
    assertEquals("第1关", text(a, R.id.tv_cur));
    assertEquals("共40关", text(a, R.id.tv_all));
    // Saved progress decides the level when there is no extra: "15.jpg" opens level 15. An extra
    // of "7.jpg" then wins over the saved 15.
    sp.add(Collections.singletonMap("current_pic", "15.jpg"));
    assertEquals("第15关", text(start(open), R.id.tv_cur));
    assertEquals("第7关", text(start(open.putExtra("pic", "7.jpg")), R.id.tv_cur));
  }

  @Test
  public void previewCountsDownThenShowsTheShuffledTiles() {
    Activity a = start("25.jpg");
    SwapPuzzleView v = a.findViewById(R.id.swapPuzzleView);
    View preview = a.findViewById(R.id.sourceImage);
    StringBuilder shown = new StringBuilder(text(a, R.id.tv_countdown));
    // Four one-second steps after the first reading give the countdown 5, 4, 3, 2, 1. During the
    // preview there are no tiles yet.
    for (int s = 0; s < 4; s++) {
      idle(1000);
      shown.append(text(a, R.id.tv_countdown));
    }
    assertEquals("54321", shown.toString());
    assertEquals(View.VISIBLE, preview.getVisibility());
    assertNull(v.tiles);
    idle(1000);
    assertEquals(View.GONE, preview.getVisibility());
    assertEquals(16, v.tiles.length);
    assertFalse(solved(v));
    // Each position shows the picture's tile that tiles[] names: real pixels, tile centres compared.
    Bitmap drawn = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
    v.draw(new Canvas(drawn));
    Bitmap pic = ((BitmapDrawable) ((ImageView) preview).getDrawable()).getBitmap();
    for (int p = 0; p < 16; p++) {
      int t = v.tiles[p];
      // The centre of tile `t` in the picture is at column t % 4 and row t / 4, at (2·col + 1)/8
      // of the size. Example: t = 6 gives 5/8 of the width and 3/8 of the height. The same is done
      // for position `p` in the drawn view.
      assertEquals(pic.getPixel((t % 4 * 2 + 1) * pic.getWidth() / 8, (t / 4 * 2 + 1) * pic.getHeight() / 8),
          drawn.getPixel((p % 4 * 2 + 1) * v.getWidth() / 8, (p / 4 * 2 + 1) * v.getHeight() / 8));
    }
  }

  @Test
  public void solvingMovesOnWithTheSoundOrItsWaitAndSavesProgressOnlyForwardWrappingAfter40() throws InterruptedException {
    final List<DataSource> sounds = new ArrayList<>();
    ShadowMediaPlayer.setMediaInfoProvider(ds -> {
      sounds.add(ds);
      // Every sound the activity plays is recorded as its data source and is given a length of 100
      // ms.
      return new ShadowMediaPlayer.MediaInfo(100, 0);
    });
    SharedPreferencesUtils music = new SharedPreferencesUtils(RuntimeEnvironment.getApplication());
    music.addInt(Constants.OPEN_SOUND, Constants.OPEN); // the main app's music switch
    sp.add(Collections.singletonMap("current_pic", "39.jpg"));
    Activity a = start("37.jpg");
    SwapPuzzleView v = a.findViewById(R.id.swapPuzzleView);
    // Starting at level 37 with level 39 saved: solving 37 shows 38 but keeps 39, solving 38 keeps
    // 39, solving 39 saves 40, and solving 40 wraps to "1.jpg" and sets "finish" to 1.
    String[] saved = { "39.jpg", "39.jpg", "40.jpg", "1.jpg" };
    for (int level = 0; level < 4; level++) {
      idle(5000);
      assertEquals(25, v.tiles.length);
      sounds.clear();
      int swaps = solve(v);
      assertEquals(swaps + 1, sounds.size()); // a step sound per swap, then the win sound
      // The first and last step sounds share a source, and the win sound after them uses a
      // different one.
      assertEquals(sounds.get(0), sounds.get(swaps - 1));
      assertNotEquals(sounds.get(0), sounds.get(swaps));
      // The 200 ms idle lets the sound's wait end and the next level load.
      idle(200);
      assertEquals("第" + (level < 3 ? 38 + level : 1) + "关", text(a, R.id.tv_cur));
      assertEquals(saved[level], sp.get("current_pic"));
    }
    assertEquals(1, sp.getInt("finish"));
    idle(5000);
    assertEquals(9, v.tiles.length); // back to 3x3 at level 1

    // music off: no sound, a toast and two seconds lead to the next level
    music.addInt(Constants.OPEN_SOUND, Constants.CLOSE);
    sounds.clear();
    solve(v);
    assertTrue(sounds.isEmpty());
    assertEquals("即将进入下一关...", ShadowToast.getTextOfLatestToast());
    // With music off, the two-second wait before the next level runs in real time and not on the
    // looper, so the test sleeps 2.5 s before idling.
    Thread.sleep(2500);
    idle(200);
    assertEquals("第2关", text(a, R.id.tv_cur));
  }

  @Test
  public void bannerReplacesTheEarlierOneFiveSecondsAfterStart() throws InterruptedException {
    AdProxyManager.setShouldShowBanner(true);
    // This stub's `showBanner` inserts a text view at index 0, so once the delayed banner arrives,
    // the view added in the test is no longer first.
    AdProxyManager.setCurrentAdProxy(new AdPoxyImpl(new AdProxy() {
      public void showInterstitial(Activity context) {
      }

      public void showBanner(Activity context, ViewGroup adContainer) {
        adContainer.addView(new TextView(context), 0);
      }

      public void showSplash(Activity context, AdSplashListener listener) {
      }
    }));
    // showBannerAd sleeps on a thread of its own, not on the looper: this test waits in real time.
    long begin = System.currentTimeMillis();
    Activity a = start("3.jpg");
    ViewGroup banner = a.findViewById(R.id.banner_ad_container);
    View earlier = new View(a);
    banner.addView(earlier);
    // The loop polls every 50 ms for at most 15 s of real time, idling the looper so work posted
    // back from the sleeping thread can run.
    while (banner.getChildAt(0) == earlier && System.currentTimeMillis() - begin < 15000) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    long waited = System.currentTimeMillis() - begin;
    // The new banner has replaced the earlier view, not joined it, and this happened no sooner
    // than five seconds after start.
    assertEquals(1, banner.getChildCount());
    assertEquals(TextView.class, banner.getChildAt(0).getClass());
    assertTrue(waited >= 5000);
  }
}
