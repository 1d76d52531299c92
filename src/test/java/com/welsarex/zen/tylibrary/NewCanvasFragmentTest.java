/*
 * Checks the three new-canvas templates: each card's text and the intent each click starts.
 * Template 1 is reached through MainActivity's first tab. Templates 2 and 3 are hosted alone in an
 * AppCompatActivity. `loaded()` waits for images that load off the main thread, `gray()` samples
 * pixels for equal channels, and `click()` returns the intent a click started, or null if it
 * started none.
 */
package com.welsarex.zen.tylibrary;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarex.zen.framework.config.AdConfigManager;
import com.welsarex.zen.kidpainter.KidPainter;
import com.welsarex.zen.tylibrary.common.Res;
import com.welsarex.zen.xiepintu.LoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewCanvasFragmentTest {

    /** Runs the main looper until Picasso has put a picture into the view; gives its bitmap. */
    static Bitmap loaded(ImageView view) throws InterruptedException {
        // The loop makes at most 300 rounds, each moving the looper 20 ms and sleeping 10 ms of
        // real time so background decoding can finish. If no bitmap ever arrives, the cast or
        // `getBitmap` below throws, and the test fails there.
        for (int i = 0; i < 300 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static boolean gray(Bitmap b) {
        // Only every 7th pixel is sampled in each direction, so a 40×40 bitmap is checked at x and
        // y = 0, 7, …, 35. One sample with unequal channels returns false. A bitmap with no pixels
        // counts as gray.
        for (int x = 0; x < b.getWidth(); x += 7) {
            for (int y = 0; y < b.getHeight(); y += 7) {
                int c = b.getPixel(x, y);
                if (Color.red(c) != Color.green(c) || Color.green(c) != Color.blue(c)) return false;
            }
        }
        return true;
    }

    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity a = Robolectric.setupActivity(AppCompatActivity.class);
        // `commitNow` adds the fragment at once, so its views can be found as soon as this
        // returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return a;
    }

    private static Intent click(AppCompatActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(AppCompatActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Template 1 (app_template "1"), MainActivity's first tab; the reserve switch is open for the app's channel. */
    @Test
    public void template1CardsOpenRepairPainterOnACopiedPictureOrAPickedImageAndThePuzzle() throws Exception {
        MainActivity a = MainActivityTest.start().get();
        // Res: 涂色 -> 修复, 学画画 -> 变身 while the channel is open
        assertEquals("开始修复", text(a, R.id.textView1));
        assertEquals("变身", text(a, R.id.textView2));
        assertEquals(FloodFillActivity.class.getName(), click(a, R.id.white_view).getComponent().getClassName());

        // The black card copies one asset picture into the cache dir and opens the painter on that
        // file as a square photo. Because the test does not know which picture was copied, it
        // accepts a byte-for-byte match with any file under "pic".
        Intent black = click(a, R.id.black_view);
        assertEquals(KidPainter.class.getName(), black.getComponent().getClassName());
        assertEquals("Doodle On Photo", black.getAction());
        assertEquals("square", black.getStringExtra("photo_shape"));
        assertTrue(black.getStringExtra("gallery_folder").endsWith("/files/my_gallery"));
        File copy = new File(black.getData().getPath());
        assertEquals(a.getCacheDir(), copy.getParentFile());
        boolean fromGallery = false;
        for (String pic : a.getAssets().list("pic")) {
            fromGallery |= Arrays.equals(Files.readAllBytes(copy.toPath()), a.getAssets().open("pic/" + pic).readAllBytes());
        }
        assertTrue(fromGallery);

        Intent pick = click(a, R.id.system_gallery_view);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // A cancelled pick must start nothing, even though its result carries data.
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, new Intent().setData(image));
        assertNull(shadowOf(a).getNextStartedActivity());
        pick = click(a, R.id.system_gallery_view);
        // A successful pick passes the chosen uri straight to the painter, with no square shape
        // and the same gallery folder as the black card.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        Intent photo = shadowOf(a).getNextStartedActivity();
        assertEquals("Doodle On Photo", photo.getAction());
        assertEquals(image, photo.getData());
        assertNull(photo.getStringExtra("photo_shape"));
        assertEquals(black.getStringExtra("gallery_folder"), photo.getStringExtra("gallery_folder"));

        ((ViewGroup) a.findViewById(R.id.reserve_layout)).getChildAt(0).performClick();
        assertEquals(LoadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        AdConfigManager.getInstance(a).getAdConfig().reserve = null; // switch closed: texts as written
        assertEquals("学画画", Res.getString(a, R.string.black_canvas));
    }

    /** Template 2: the blank card opens the blank painter, white and black by turns. */
    @Test
    public void template2BlankCardOpensWhiteThenBlackPainterAndPictureCardsOpenTheirScreens() {
        AppCompatActivity a = host(NewCanvasFragment2.newInstance());
        assertEquals("新画布", a.getTitle());
        assertEquals("开始修复", ((TextView) a.findViewById(R.id.textView1)).getText().toString());
        // Three clicks give white, black, white, so the fragment keeps which color comes next
        // between clicks.
        for (int color : new int[]{Color.WHITE, Color.BLACK, Color.WHITE}) {
            Intent blank = click(a, R.id.blank_view);
            assertEquals(KidPainter.class.getName(), blank.getComponent().getClassName());
            assertEquals("New Blank Canvas", blank.getAction());
            assertEquals(color, blank.getIntExtra("background-color", 0));
        }
        assertEquals(FloodFillActivity.class.getName(), click(a, R.id.cg_view01).getComponent().getClassName());
        assertEquals("square", click(a, R.id.cg_view02).getStringExtra("photo_shape"));
        View reserve = ((ViewGroup) a.findViewById(R.id.reserve_layout)).getChildAt(0);
        reserve.performClick();
        assertEquals(LoadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Template 3: the first card shows the first picture through the gray cartoon filter, the second as it is. */
    @Test
    public void template3ShowsTheFirstPictureFilteredAndPlain() throws Exception {
        AppCompatActivity a = host(NewCanvasFragment3.newInstance());
        Bitmap filtered = loaded((ImageView) a.findViewById(R.id.cg_image01));
        Bitmap plain = loaded((ImageView) a.findViewById(R.id.cg_image02));
        assertTrue(gray(filtered));
        assertTrue(!gray(plain));
        // Equal widths tie both cards to the same source picture, one through the filter and one
        // as it is.
        assertEquals(plain.getWidth(), filtered.getWidth());
        assertEquals(FloodFillActivity.class.getName(), click(a, R.id.cg_view01).getComponent().getClassName());
    }
}
