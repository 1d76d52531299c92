/*
 * Static entry points that start KidPainter with an intent whose action, data and extras
 * KidPainter reads in onCreate. All three builders go through startActivity, so the target class
 * is set in one place and no launch happens during monkey testing.
 */
package com.welsarex.zen.kidpainter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welsarex.zen.framework.utils.YHUtils;

/**
 * 类描述：
 * Painor封装
 */
public class Starter {
    /**
     * @param galleryFolder 绘画完毕后点保存保存的目录
     */
    public static void startBlankPainter(Context context, int color, String galleryFolder) {
        Intent intent = new Intent();
        intent.setAction("New Blank Canvas");
        intent.putExtra("background-color", color);
        intent.putExtra("gallery_folder", galleryFolder);
        startActivity(context, intent);
    }

    /**
     * @param galleryFolder 绘画完毕后点保存保存的目录
     */
    public static void startPhotoPainter(Context context, Uri uri, String galleryFolder) {
        Intent intent = new Intent();
        intent.setAction("Doodle On Photo");
        intent.setData(uri);
        intent.putExtra("gallery_folder", galleryFolder);
        startActivity(context, intent);
    }

    public static void startSquarePhotoPainter(Context context, Uri uri, String galleryFolder) {
        Intent intent = new Intent();
        intent.setAction("Doodle On Photo");
        intent.setData(uri);
        // Together with the Doodle On Photo action, this extra makes KidPainter compute margins
        // that centre a square canvas.
        intent.putExtra("photo_shape", "square");
        intent.putExtra("gallery_folder", galleryFolder);
        startActivity(context, intent);
    }

    private static void startActivity(Context context, Intent intent) {
        // While monkey testing is on, the request is dropped silently and the caller gets no
        // signal.
        if (!YHUtils.isMonkeyTesting(context)) {
            intent.setClass(context, KidPainter.class);
            context.startActivity(intent);
        }
    }
}
