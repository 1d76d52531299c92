/*
 * Tests two picture lists. The list on MainActivity's tab 1 has one row per asset under pic and
 * shows a filtered thumbnail. Once a repair is saved and marked, it shows that repair after the
 * activity restarts, and a tap opens FloodFillActivity with the row's position. GalleryFragment
 * shows unfiltered thumbnails, and a tap opens ColorPicActivity with the picture's GalleryInfo and
 * position. row advances the main looper 50 ms before looking up a holder, so pending binds land
 * first.
 */
package com.welsarex.zen.tylibrary;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarex.zen.framework.utils.BitmapUtils;
import com.welsarex.zen.framework.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FilterGalleryFragmentTest {

    private static View row(View list, int position) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        // findViewHolderForAdapterPosition returns null for a row not laid out, which ends here in
        // a NullPointerException.
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static ImageView thumbnail(View list, int position) {
        return (ImageView) row(list, position).findViewById(R.id.iv);
    }

    /** One row per picture, filtered, or its saved repair once the tab starts again; a tap opens the repair screen there. */
    @Test
    public void rowsShowFilteredPicturesOrTheirRepairAndOpenFloodFillAtTheirPosition() throws Exception {
        ActivityController<MainActivity> c = MainActivityTest.start();
        MainActivity a = c.get();
        View list = MainActivityTest.select(a, 1).getView();
        // The row count equals the number of files listed in the pic assets folder.
        assertEquals(a.getAssets().list("pic").length, ((RecyclerView) list).getAdapter().getItemCount());
        assertTrue(NewCanvasFragmentTest.gray(NewCanvasFragmentTest.loaded(thumbnail(list, 0))));
        assertEquals("去修复", ((TextView) row(list, 0).findViewById(R.id.tv_to_color)).getText());

        // what FloodFillActivity's save leaves: files/repair/1.jpg and the picture marked repaired
        GalleryInfo first = MyApplicationContext.sGalleryInfoList.get(0);
        // A 30 x 30 blue bitmap is written at the first picture's repair path and its repair key
        // is set, the two things the list checks.
        Bitmap blue = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        BitmapUtils.saveBitmapToPNG(blue, new File(MyApplicationContext.getRepairPath(first)));
        assertTrue(MyApplicationContext.getRepairPath(first).endsWith("/files/repair/1.jpg"));
        new SharedPreferencesUtils(a).addBoolean(MyApplicationContext.getRepairKey(first), true);
        // Restarting the activity makes the tab show the repair, read back as blue at (5, 5).
        c.pause().stop().restart().resume();
        assertEquals(Color.BLUE, NewCanvasFragmentTest.loaded(thumbnail(list, 0)).getPixel(5, 5));

        row(list, 1).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(FloodFillActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the row's adapter position.
        assertEquals(1, intent.getIntExtra("PIC_POSITION", -1));
    }

    /** GalleryFragment: plain thumbnails; a tap hands the picture and its position to ColorPicActivity. */
    @Test
    public void galleryFragmentShowsPlainPicturesAndOpensColorPicWithThePicture() throws Exception {
        AppCompatActivity a = Robolectric.setupActivity(AppCompatActivity.class);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, GalleryFragment.newInstance()).commitNow();
        View list = a.findViewById(com.welsarex.zen.framework.R.id.RecyclerView01);
        assertEquals(a.getAssets().list("pic").length, ((RecyclerView) list).getAdapter().getItemCount());
        assertFalse(NewCanvasFragmentTest.gray(NewCanvasFragmentTest.loaded(thumbnail(list, 0))));

        row(list, 1).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ColorPicActivity.class.getName(), intent.getComponent().getClassName());
        GalleryInfo info = intent.getParcelableExtra("GALLERY_INFO");
        // Adapter positions are zero-based and file names one-based: row 1 is pic/2.jpg, just as
        // row 0's repair is 1.jpg above.
        assertEquals("file:///android_asset/pic/2.jpg", info.getPicPath());
        assertEquals(1, intent.getIntExtra("PIC_POSITION", -1));
    }
}
