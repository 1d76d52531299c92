package com.welsarex.zen.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Decodes a picture from the assets ("file:///android_asset/dir/name") or from a file path;
     * null when it cannot be read.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        try (InputStream in = IOUtils.open(context, path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A new mutable bitmap of the given size holding the scaled picture (never the source itself,
     * so callers may recycle either).
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        Bitmap zoomed = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        new Canvas(zoomed).drawBitmap(bm, null, new Rect(0, 0, newWidth, newHeight),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return zoomed;
    }

    public static void saveBitmapToJPG(Bitmap bitmap, File file) throws IOException {
        save(bitmap, file, Bitmap.CompressFormat.JPEG);
    }

    public static void saveBitmapToPNG(Bitmap bitmap, File file) throws IOException {
        save(bitmap, file, Bitmap.CompressFormat.PNG);
    }

    private static void save(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, 90, out)) {
                throw new IOException("cannot write " + file);
            }
        }
    }
}
