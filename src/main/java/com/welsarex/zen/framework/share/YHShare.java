package com.welsarex.zen.framework.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.utils.BitmapUtils;

import java.io.File;
import java.io.IOException;

/**
 * Shares a picture through the system's ACTION_SEND chooser: shareTo with the text and link,
 * shareToTimg with the picture alone. Pictures go out through the app's FileProvider (authority
 * "<package>.fileprovider", which serves the files and cache folders).
 */
public class YHShare {
    private static final String TAG = "YHShare";

    private final Context mContext;
    private final File mPicture;
    private final String mText;

    private YHShare(Context context, File picture, String text, String link) {
        mContext = context;
        mPicture = picture;
        mText = link == null ? text : text + " " + link;
    }

    /**
     * @param path the picture's file path
     */
    public static YHShare create(Context context, String path, String text, String link) {
        return new YHShare(context, new File(path), text, link);
    }

    /**
     * The bitmap is written to the cache folder as share.png first.
     */
    public static YHShare create(Context context, Bitmap bitmap, String text) {
        File file = new File(context.getCacheDir(), "share.png");
        try {
            BitmapUtils.saveBitmapToPNG(bitmap, file);
        } catch (IOException e) {
            Log.e(TAG, "create", e);
        }
        return new YHShare(context, file, text, null);
    }

    public void shareTo() {
        Intent intent = pictureIntent();
        intent.putExtra(Intent.EXTRA_TEXT, mText);
        start(intent);
    }

    public void shareToTimg() {
        start(pictureIntent());
    }

    private Intent pictureIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*");
        if (mPicture.isFile()) {
            Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", mPicture);
            intent.putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    private void start(Intent intent) {
        mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.share)));
    }
}
