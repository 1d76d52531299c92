/*
 * Saves a 60×40 red JPG as a gallery work, then opens PhotoViewer on its path and checks that the
 * photo view shows it at full size. The share item starts a chooser whose wrapped send intent
 * carries the configured text and a content uri that decodes back to the image. The other share
 * item reuses the same uri without any text.
 */
package com.welsarex.zen.tylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.github.chrisbanes.photoview.PhotoView;
import com.welsarex.zen.framework.share.FileProviderReset;
import com.welsarex.zen.framework.utils.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    @Test
    public void showsThePhotoAndSharesItWithTheConfiguredLink() throws Exception {
        FloodFillActivityTest.freshApp();
        FileProviderReset.reset();
        File work = new File(MyApplicationContext.getMyGalleryRoot(), "mg_1_2.jpg");
        // A 60×40 size is not square, so the width and height checks also catch a rotated or
        // cropped image.
        Bitmap red = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        BitmapUtils.saveBitmapToJPG(red, work);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PhotoViewer.class).putExtra("photo", work.getPath());
        PhotoViewer v = Robolectric.buildActivity(PhotoViewer.class, open).setup().get();
        Bitmap shown = ((BitmapDrawable) ((PhotoView) v.findViewById(R.id.photo_view)).getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        assertEquals(40, shown.getHeight());

        shadowOf(v).clickMenuItem(R.id.item_share);
        // The share menu starts a chooser, and the real send intent is wrapped in its
        // `EXTRA_INTENT`.
        Intent send = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("我正在玩《涂色》,非常好玩,你也加入吧! https://example.com/placeholder-share-link",
                send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Decoding through the content resolver shows that the uri resolves to the saved image
        // itself, with its 60-pixel width.
        Bitmap sent = BitmapFactory.decodeStream(v.getContentResolver().openInputStream(stream));
        assertEquals(60, sent.getWidth());

        shadowOf(v).clickMenuItem(R.id.item_timg);
        send = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(stream, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(send.hasExtra(Intent.EXTRA_TEXT));
    }
}
