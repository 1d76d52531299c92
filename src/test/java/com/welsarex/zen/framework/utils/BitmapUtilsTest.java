/*
 * Round-trips a small bitmap through the PNG and JPEG savers, the loader, the zoom helper and the
 * temp-file copy. It checks sizes, and exact colours where the format keeps them.
 */
package com.welsarex.zen.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Test
    public void savedPicturesLoadBackZoomGivesANewBitmapAndCopiesMatch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A 4 x 2 red bitmap with one blue corner pixel makes position errors after loading or
        // scaling visible.
        Bitmap picture = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        picture.setPixel(3, 1, Color.BLUE);

        File png = new File(context.getCacheDir(), "a.png");
        BitmapUtils.saveBitmapToPNG(picture, png);
        Bitmap loaded = BitmapUtils.loadBitmap(context, png.getPath());
        assertEquals(Color.RED, loaded.getPixel(0, 0));
        assertEquals(Color.BLUE, loaded.getPixel(3, 1));

        Bitmap zoomed = BitmapUtils.zoomImg(loaded, 8, 4);
        assertEquals(8, zoomed.getWidth());
        assertEquals(4, zoomed.getHeight());
        assertEquals(Color.RED, zoomed.getPixel(0, 0));
        // Doubling each side moves the blue corner from (3, 1) to (7, 3).
        assertEquals(Color.BLUE, zoomed.getPixel(7, 3));
        // Zooming to the same size still gives a new bitmap.
        assertNotSame(loaded, BitmapUtils.zoomImg(loaded, 4, 2));

        File jpg = new File(context.getCacheDir(), "a.jpg");
        BitmapUtils.saveBitmapToJPG(zoomed, jpg);
        // JPEG is lossy, so only the width is compared after reloading.
        assertEquals(8, BitmapUtils.loadBitmap(context, jpg.getPath()).getWidth());

        File copy = IOUtils.copy2Temp(context, jpg.getPath());
        // The temp copy has the same byte length as the JPEG.
        assertEquals(jpg.length(), copy.length());
    }
}
