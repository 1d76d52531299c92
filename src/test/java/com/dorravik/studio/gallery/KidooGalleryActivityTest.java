/*
 * Walks one painting through the painter, the thumbnail grid, the full-size gallery screen and
 * back into the painter, both to open it and to share it. Robolectric builds each screen from the
 * intent the previous screen started, read with getNextStartedActivity, so the test checks what
 * every screen hands on as well as what it shows. Pixel checks on the thumbnail and on the full
 * image tie what is displayed back to the one red stroke drawn at the start.
 */
package com.dorravik.studio.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorravik.android.jlmyll.R;
import com.dorravik.studio.paintfile.PaintFileEntry;
import com.dorravik.studio.paintor.KidooPaintor;
import com.dorravik.studio.paintorcore.paintor.PaintorActivityBase;
import com.welsarex.zen.kidpainter.MyPaintView;

import org.junit.Test;

import com.welsarex.zen.framework.share.FileProviderReset;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KidooGalleryActivityTest {

    @Test
    public void thumbnailsOpenAPaintingThatTheGalleryOpensOrSharesInThePainter() throws Exception {
        FileProviderReset.reset();
        KidooPaintor p = Robolectric.buildActivity(KidooPaintor.class).setup().get();
        MyPaintView v = (MyPaintView) p.findViewById(R.id.paint_view);
        long t = SystemClock.uptimeMillis();
        // All three events share time t. The stroke runs along y 100 from x 100 to 300, and the
        // later checks expect it in red.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 100, 0));
        // The same drawing is saved twice, as "a" and then "b", so the grid has two entries.
        p.savePaint("a");
        p.savePaint("b");

        p.openGallery();
        // The intent is resolved through the package manager rather than read from a component, so
        // the assertion also holds for an implicit intent.
        Intent toThumbnails = shadowOf(p).getNextStartedActivity();
        assertEquals(KidooThumbnailActivity.class.getName(),
                p.getPackageManager().resolveActivity(toThumbnails, 0).activityInfo.name);
        KidooThumbnailActivity thumbnails = Robolectric.buildActivity(KidooThumbnailActivity.class, toThumbnails).setup().get();
        GridView grid = (GridView) thumbnails.findViewById(R.id.thumbnail_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 leads back to "a" in the open step, so it holds the earlier of the two saves.
        ImageView thumb = (ImageView) grid.getAdapter().getView(1, null, grid);
        Bitmap small = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        // 320 x 470 scaled to fit 200: the red line at y 100 lies at y 42
        assertEquals(136, small.getWidth());
        // Thumbnail x 100 maps back to about 235 on the canvas, which is inside the stroke. The
        // red threshold allows for blending from the scaling.
        assertTrue(Integer.toHexString(small.getPixel(100, 42)), Color.red(small.getPixel(100, 42)) > 150);
        grid.performItemClick(null, 1, 1);

        Intent toGallery = shadowOf(thumbnails).getNextStartedActivity();
        assertEquals(1, toGallery.getIntExtra("paint_index", -1));
        KidooGalleryActivity gallery = Robolectric.buildActivity(KidooGalleryActivity.class, toGallery).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) gallery.findViewById(R.id.gallery_image)).getDrawable()).getBitmap();
        assertEquals(0xFFFF0000, shown.getPixel(100, 100));
        gallery.findViewById(R.id.gallery_open).performClick();
        assertTrue(gallery.isFinishing());

        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PaintorActivityBase.ACTION_OPEN_PAINT, open.getAction());
        assertEquals("a", open.getStringExtra("paint_name"));
        KidooPaintor opened = Robolectric.buildActivity(KidooPaintor.class, open).setup().get();
        v = (MyPaintView) opened.findViewById(R.id.paint_view);
        assertEquals(1, v.getPaintDocument().getStrokeCount());
        assertEquals(0xFFFF0000, v.getPaintDocument().getBitmap().getPixel(100, 100));

        // A fresh gallery is built from the same intent, because the first one finished on open.
        gallery = Robolectric.buildActivity(KidooGalleryActivity.class, toGallery).setup().get();
        gallery.findViewById(R.id.gallery_share).performClick();
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PaintorActivityBase.ACTION_SHARE_PAINT, share.getAction());
        KidooPaintor sharing = Robolectric.buildActivity(KidooPaintor.class, share).setup().get();
        // A painter started with the share action opens the system chooser during setup, without
        // any tap.
        Intent chooser = shadowOf(sharing).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }
}
