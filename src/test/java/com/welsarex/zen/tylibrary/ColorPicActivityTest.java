/*
 * Exercises ColorPicActivity, which fills regions of a photo with colours picked from two
 * LineColorPicker rows and saves the result, along with PaletteFragment's single-choice list.
 * setUp runs AsyncTask work inline on the caller and gives every MediaPlayer source a 1000 ms
 * duration with no preparation delay. It also resets the application through
 * FloodFillActivityTest.freshApp, so each test starts with empty gallery folders. press sends a
 * tap without running the main looper, so posted work stays queued; touch also drains the looper,
 * and drawn renders a view at its laid-out size for pixel checks.
 */
package com.welsarex.zen.tylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welsarex.zen.framework.utils.BitmapUtils;
import com.welsarex.zen.framework.utils.SharedPreferencesUtils;
import com.welsarex.zen.kidpainter.KidPainter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.Palette;

@RunWith(RobolectricTestRunner.class)
public class ColorPicActivityTest {

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        FloodFillActivityTest.freshApp();
    }

    static Bitmap drawn(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static void press(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void touch(View v, float x, float y) {
        press(v, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fillsThePhotoWithThePickedColourAndSavesItOnBack() throws Exception {
        GalleryInfo info = MyApplicationContext.sGalleryInfoList.get(6);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ColorPicActivity.class).putExtra("GALLERY_INFO", info);
        ColorPicActivity a = Robolectric.buildActivity(ColorPicActivity.class, open).setup().get();
        // The coloured picture is the first child of rl_no_color, and its size sets the scale of
        // the expected photo.
        View pic = ((ViewGroup) a.findViewById(R.id.rl_no_color)).getChildAt(0);
        Bitmap photo = BitmapUtils.zoomImg(BitmapUtils.loadBitmap(a, info.getPicPath()), pic.getWidth(), pic.getHeight());
        int x = pic.getWidth() / 10, y = pic.getHeight() / 10;
        // The picture arrives asynchronously, so the loop alternates draining the main looper with
        // real 20 ms sleeps until the sampled pixel matches the photo. It gives up after 20 s and
        // leaves the mismatch to the assert below.
        for (long end = System.currentTimeMillis() + 20000; drawn(pic).getPixel(x, y) != photo.getPixel(x, y)
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(photo.getPixel(x, y), drawn(pic).getPixel(x, y));

        touch(pic, x, y);
        // Before any picker is touched, the fill uses the first colour of DEFAULT02, and a pixel 3
        // px away is filled too.
        assertEquals(Palette.DEFAULT02[0], drawn(pic).getPixel(x, y));
        assertEquals(Palette.DEFAULT02[0], drawn(pic).getPixel(x + 3, y + 3));
        LineColorPicker p1 = a.findViewById(R.id.picker01), p2 = a.findViewById(R.id.picker02);
        // x = width x 6.5 / count hits the middle of swatch 6; with a width of 700 and 7 swatches
        // that is 650, inside 600..700.
        touch(p2, p2.getWidth() * 6.5f / Palette.DEFAULT.length, 5);
        assertEquals(Palette.DEFAULT[6], p2.getColor());
        // Picking in one row clears the other to 0, so only one row holds a colour at a time.
        assertEquals(0, p1.getColor());
        touch(pic, x, pic.getHeight() - y);
        assertEquals(Palette.DEFAULT[6], drawn(pic).getPixel(x, pic.getHeight() - y));
        touch(p1, p1.getWidth() * 2.5f / Palette.DEFAULT02.length, 5);
        assertEquals(0, p2.getColor());
        // a second tap before the first fill is drawn: each fill lands where it was cut
        press(pic, pic.getWidth() - x, y);
        press(pic, pic.getWidth() - x, pic.getHeight() - y);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Palette.DEFAULT02[2], drawn(pic).getPixel(pic.getWidth() - x, y));
        assertEquals(Palette.DEFAULT02[2], drawn(pic).getPixel(pic.getWidth() - x, pic.getHeight() - y));

        // The back press asks for confirmation; the positive button saves and finishes.
        a.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(a.isFinishing());
        File[] saved = MyApplicationContext.getMyGalleryRoot().listFiles();
        assertEquals(1, saved.length);
        // Exactly one file is written, named mg_, then digits, then _6.jpg for this picture.
        assertTrue(saved[0].getName(), saved[0].getName().matches("mg_\\d+_6\\.jpg"));
        Bitmap work = BitmapUtils.loadBitmap(a, saved[0].getPath());
        assertEquals(pic.getWidth(), work.getWidth());
        // The saved image has the view's width and the filled pixel, not the photo's.
        assertNotEquals(photo.getPixel(x, y), work.getPixel(x, y));
    }

    @Test
    public void soundItemSwitchesMusicAndPreferenceTheCardOpensThePainterAndLeavingFreesTheMusic() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ColorPicActivity.class)
                .putExtra("GALLERY_INFO", MyApplicationContext.sGalleryInfoList.get(2));
        ActivityController<ColorPicActivity> c = Robolectric.buildActivity(ColorPicActivity.class, open).setup();
        ColorPicActivity a = c.get();
        // The music player is private, so it is read by reflection.
        Field f = ColorPicActivity.class.getDeclaredField("mBgmPlayer");
        f.setAccessible(true);
        MediaPlayer music = (MediaPlayer) f.get(a);
        SharedPreferencesUtils sp = new SharedPreferencesUtils(a);
        // The sound preference starts at 0. Each toggle flips it and starts or stops the player in
        // step.
        assertEquals(0, sp.getInt("sound"));
        shadowOf(a).clickMenuItem(R.id.item_toggle_sound);
        assertEquals(1, sp.getInt("sound"));
        assertTrue(music.isPlaying());
        shadowOf(a).clickMenuItem(R.id.item_toggle_sound);
        assertEquals(0, sp.getInt("sound"));
        assertFalse(music.isPlaying());

        a.findViewById(R.id.card_view).performClick();
        Intent paint = shadowOf(a).getNextStartedActivity();
        // The card hands KidPainter the action, a square photo shape, the gallery folder and a URI
        // to a file that exists.
        assertEquals(KidPainter.class.getName(), paint.getComponent().getClassName());
        assertEquals("Doodle On Photo", paint.getAction());
        assertEquals("square", paint.getStringExtra("photo_shape"));
        assertEquals(MyApplicationContext.getMyGalleryRoot().getPath(), paint.getStringExtra("gallery_folder"));
        assertTrue(new File(paint.getData().getPath()).isFile());

        c.pause().stop().destroy();
        // After destroy the player is in END, the state a released MediaPlayer takes.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());

        // leaving at once: the filter, still at work on a big picture, finds the screen gone
        File big = new File(a.getFilesDir(), "big.jpg");
        // A 2000 x 2000 picture keeps the FilterThread busy past the immediate destroy below.
        BitmapUtils.saveBitmapToJPG(Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888), big);
        GalleryInfo info = new GalleryInfo();
        info.setPicPath(big.getPath());
        List<Throwable> failed = new ArrayList<>();
        // The default handler collects uncaught exceptions from any thread, including the filter
        // thread.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> failed.add(e));
        Robolectric.buildActivity(ColorPicActivity.class, open.putExtra("GALLERY_INFO", info)).create().destroy();
        // Every live FilterThread is joined so its work ends before the check. The handler is then
        // restored and the looper drained, so anything the thread posted also runs.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ColorPicActivity.FilterThread) {
                t.join();
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
        shadowOf(Looper.getMainLooper()).idle();
        // No thread may have thrown.
        assertEquals(new ArrayList<Throwable>(), failed);
    }

    @Test
    public void paletteFragmentShowsSevenPalettesWithAtMostOneChecked() {
        // A plain AppCompatActivity hosts the fragment on its own.
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PaletteFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = host.findViewById(com.welsarex.zen.framework.R.id.RecyclerView01);
        assertEquals(7, list.getAdapter().getItemCount());
        // Rows 0 and 3 must be attached children of the list for getChildAt to reach them.
        CheckBox first = list.getChildAt(0).findViewById(R.id.cb), fourth = list.getChildAt(3).findViewById(R.id.cb);
        first.performClick();
        fourth.performClick();
        int checked = 0;
        // The count covers only rows currently attached to the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            checked += ((CheckBox) list.getChildAt(i).findViewById(R.id.cb)).isChecked() ? 1 : 0;
        }
        assertEquals(1, checked);
        assertTrue(fourth.isChecked());
        fourth.performClick();
        // Two more clicks on the checked box leave it checked.
        fourth.performClick();
        assertTrue(fourth.isChecked());
    }
}
