package com.welsarex.zen.framework.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * Copies the picture at the path (an asset "file:///android_asset/dir/name" or a file) to a
     * new file in the cache folder, with the same extension.
     */
    public static File copy2Temp(Context context, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        File temp = File.createTempFile("temp", dot < 0 ? null : name.substring(dot), context.getCacheDir());
        try (InputStream in = open(context, path);
             OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return temp;
    }

    /**
     * Opens an asset ("file:///android_asset/dir/name") or a file path.
     */
    static InputStream open(Context context, String path) throws IOException {
        return path.startsWith(ASSET_PREFIX)
                ? context.getAssets().open(path.substring(ASSET_PREFIX.length()))
                : new FileInputStream(path);
    }
}
