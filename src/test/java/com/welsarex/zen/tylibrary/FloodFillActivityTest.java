/*
 * Tests FloodFillActivity, which for PIC_POSITION n shows asset pic/(n+1).jpg as a gray square at
 * the view's width in a PhotoView, restores a region's original colours where it is tapped, and
 * shows a repair score. The tests cover the score format, saving with its preference mark,
 * sharing, renewing, saving on pause, the completion dialog that moves to the next picture and
 * wraps after the last, and the interstitial cadence. setUp runs AsyncTask work inline and resets
 * the application; resetAds undoes the ad and locale changes the tests make. open and tap wait on
 * the main looper, so loading and tap handling finish before the assertions.
 */
package com.welsarex.zen.tylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.chrisbanes.photoview.PhotoView;
import com.welsarex.zen.ad.AdPoxyImpl;
import com.welsarex.zen.ad.AdProxy;
import com.welsarex.zen.ad.AdProxyManager;
import com.welsarex.zen.ad.AdSplashListener;
import com.welsarex.zen.framework.share.FileProviderReset;
import com.welsarex.zen.framework.utils.BitmapUtils;
import com.welsarex.zen.framework.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FloodFillActivityTest {
    /**
     * Reads and writes the application's shared preferences, where a saved repair is marked under
     * keys such as 5.jpg.repair.
     */
    private final SharedPreferencesUtils sp = new SharedPreferencesUtils(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        freshApp();
    }

    /** MyApplicationContext keeps the first application it gets; each test has a new one, with new folders. */
    static void freshApp() throws Exception {
        // The cached sApp is cleared by reflection and onCreate is rerun on Robolectric's new
        // application, so paths and preferences point at this test's files.
        Field app = MyApplicationContext.class.getDeclaredField("sApp");
        app.setAccessible(true);
        app.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void resetAds() {
        // Global statics outlive the test, so the ad flag, the ad proxy and the default locale are
        // reset after each one.
        AdProxyManager.setShouldShowInterstitial(false);
        AdProxyManager.setCurrentAdProxy(null);
        Locale.setDefault(Locale.US);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static ActivityController<FloodFillActivity> open(int position) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FloodFillActivity.class).putExtra("PIC_POSITION", position);
        ActivityController<FloodFillActivity> c = Robolectric.buildActivity(FloodFillActivity.class, i).setup();
        idle(100);
        return c;
    }

    /** A tap on the picture at these fractions of it, as PhotoView reports it after the double-tap wait. */
    static void tap(PhotoView v, float fx, float fy) {
        RectF r = v.getDisplayRect();
        // The display rect maps the fractions onto the picture as shown, whatever its zoom and
        // offset within the view.
        float x = r.left + r.width() * fx, y = r.top + r.height() * fy;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    static Bitmap shown(Activity a) {
        // The cast assumes the PhotoView holds a BitmapDrawable.
        return ((BitmapDrawable) ((PhotoView) a.findViewById(R.id.photo_view)).getDrawable()).getBitmap();
    }

    static String score(Activity a) {
        return ((TextView) a.findViewById(R.id.fill_score)).getText().toString();
    }

    static Bitmap original(Activity a, int n, int size) {
        return BitmapUtils.zoomImg(BitmapUtils.loadBitmap(a, "file:///android_asset/pic/" + n + ".jpg"), size, size);
    }

    /**
     * True when the three channels match, so black and white count as gray too.
     */
    static boolean gray(int c) {
        return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
    }

    @Test
    public void tapRestoresColoursScoreSaveShareAndRenew() throws Exception {
        Locale.setDefault(Locale.GERMANY); // a decimal comma
        // Position 4 shows picture 5, whose files and keys use 5.jpg.
        ActivityController<FloodFillActivity> c = open(4);
        FloodFillActivity a = c.get();
        PhotoView view = a.findViewById(R.id.photo_view);
        Bitmap pic = shown(a), orig = original(a, 5, view.getWidth());
        assertEquals(view.getWidth(), pic.getWidth());
        assertEquals(view.getWidth(), pic.getHeight());
        // Points at 30% and 90% along the diagonal lie in regions that a 0.3 tap does and does not
        // reach.
        int x = pic.getWidth() * 3 / 10, far = pic.getWidth() * 9 / 10;
        assertTrue(gray(pic.getPixel(x, x)) && gray(pic.getPixel(far, far)));
        assertNotEquals(orig.getPixel(x, x), pic.getPixel(x, x));
        // The zero score shows two digits on each side of the dot.
        assertEquals("修复：00.00%", score(a));

        tap(view, 0.3f, 0.3f);
        pic = shown(a);
        // The tapped region matches the original exactly, while the far one stays gray.
        assertEquals(orig.getPixel(x, x), pic.getPixel(x, x));
        assertTrue(gray(pic.getPixel(far, far)));
        a.findViewById(R.id.refresh_score).performClick();
        idle(100);
        String raised = score(a);
        // The regex asks for a dot even under the German locale, so the score does not use the
        // default locale's decimal sign.
        assertTrue(raised, raised.matches("修复：\\d\\d\\.\\d\\d%") && !raised.equals("修复：00.00%"));

        // a save that fails leaves no mark and says no success
        File saved = new File(a.getFilesDir(), "repair/5.jpg"), folder = saved.getParentFile();
        // Replacing the repair folder with a plain file makes the save fail.
        assertTrue(folder.delete() && folder.createNewFile());
        shadowOf(a).clickMenuItem(R.id.item_save);
        assertFalse(sp.getBoolean("5.jpg.repair"));
        assertNull(ShadowToast.getTextOfLatestToast());
        // The folder is restored so the next save can succeed.
        assertTrue(folder.delete() && folder.mkdir());

        shadowOf(a).clickMenuItem(R.id.item_save);
        assertTrue(saved.isFile() && sp.getBoolean("5.jpg.repair"));
        // The saved file holds the restored colours.
        assertEquals(orig.getPixel(x, x), BitmapUtils.loadBitmap(a, saved.getPath()).getPixel(x, x));

        FileProviderReset.reset();
        shadowOf(a).clickMenuItem(R.id.item_share);
        // Share starts an activity whose EXTRA_INTENT is the ACTION_SEND intent, and its stream
        // decodes to the restored picture.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("涂色"));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(orig.getPixel(x, x), BitmapFactory.decodeStream(a.getContentResolver().openInputStream(stream)).getPixel(x, x));

        // Renew: the saved repair and its mark go, the filtered picture is back, the score stays.
        shadowOf(a).clickMenuItem(R.id.item_renew);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // a redraw while the filtered picture loads again
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        idle(100);
        assertFalse(saved.exists() || sp.getBoolean("5.jpg.repair"));
        assertTrue(gray(shown(a).getPixel(x, x)));
        assertEquals(raised, score(a));

        // Leaving with an unsaved fill saves it.
        tap(view, 0.3f, 0.3f);
        c.pause();
        // Only pause is called here, with no save item clicked.
        assertTrue(saved.isFile() && sp.getBoolean("5.jpg.repair"));
    }

    @Test
    public void aPictureFinishedByATapScores100AndItsDialogSavesItAndOpensTheNextPictureWrappingAfterTheLast() throws Exception {
        // The last picture's saved repair is the picture at the view's size but for a magenta square over
        // some of its features, so it scores below 100 until a tap restores the square.
        FloodFillActivity first = open(39).get();
        int w = shown(first).getWidth(), x = w * 3 / 10;
        Bitmap finished = original(first, 40, w), repair = finished.copy(Bitmap.Config.ARGB_8888, true);
        int[] square = new int[100 * 100];
        Arrays.fill(square, Color.MAGENTA);
        // The 100 x 100 magenta square covers x - 50 to x + 49 in both directions, centred on the
        // tap point.
        repair.setPixels(square, 0, 100, x - 50, x - 50, 100, 100);
        File saved = new File(MyApplicationContext.getRepairRoot(), "40.jpg");
        BitmapUtils.saveBitmapToPNG(repair, saved);
        sp.addBoolean("40.jpg.repair", true);
        // Opening again loads the saved, marked repair instead of the gray picture.
        FloodFillActivity a = open(39).get();
        assertNotEquals("修复：100%", score(a));
        tap((PhotoView) a.findViewById(R.id.photo_view), 0.3f, 0.3f);
        a.findViewById(R.id.refresh_score).performClick();
        idle(100);
        // A full score shows as 100% with no decimals, unlike the two-digit form elsewhere.
        assertEquals("修复：100%", score(a));
        MaterialDialog done = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.complete_text), done.getContentView().getText().toString());
        done.getActionButton(DialogAction.POSITIVE).performClick();
        idle(100);
        // Confirming sets the repairing position to 0, wrapping past the last picture.
        assertEquals(0, sp.getInt(FloodFillActivity.REPAIRING_POSITION));
        // The finished repair is saved, and the first picture shows its own score.
        assertTrue(finished.sameAs(BitmapUtils.loadBitmap(a, saved.getPath())));
        assertEquals("修复：00.00%", score(a));
        assertTrue(gray(shown(a).getPixel(x, x)));
        tap((PhotoView) a.findViewById(R.id.photo_view), 0.3f, 0.3f);
        // The wrapped screen restores picture 1's own colours.
        assertEquals(original(a, 1, w).getPixel(x, x), shown(a).getPixel(x, x));
    }

    @Test
    public void interstitialOnTheFifthScoreAndEverySixthAfter() {
        // A one-slot array lets the anonymous proxy read the click counter, and each shown
        // interstitial records its current value.
        final int[] scores = {1};
        final List<Integer> shownAt = new ArrayList<>();
        AdProxyManager.setShouldShowInterstitial(true);
        AdProxyManager.setCurrentAdProxy(new AdPoxyImpl(new AdProxy() {
            public void showInterstitial(Activity context) {
                shownAt.add(scores[0]);
            }

            public void showBanner(Activity context, ViewGroup adContainer) {
            }

            public void showSplash(Activity context, AdSplashListener listener) {
            }
        }));
        FloodFillActivity a = open(0).get();
        // The counter is one more than the clicks made, so eleven clicks run it from 2 to 12.
        while (scores[0] < 12) {
            scores[0]++;
            a.findViewById(R.id.fill_score).performClick();
        }
        // Interstitials appear at counter values 5 and 11, six apart, and not at 12.
        assertEquals(Arrays.asList(5, 11), shownAt);
    }
}
