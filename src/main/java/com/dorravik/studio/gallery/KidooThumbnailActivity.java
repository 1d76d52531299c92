/*
 * A thumbnail tap starts KidooGalleryActivity with the tapped index under "paint_index". Unlike
 * the gallery, this activity is not finished.
 */
package com.dorravik.studio.gallery;

import android.content.Intent;

import com.dorravik.studio.paintorcore.gallery.ThumbnailActivityBase;

public class KidooThumbnailActivity extends ThumbnailActivityBase {
    @Override
    public void onThumbnailClick(int index) {
        Intent intent = new Intent();
        intent.setClass(this, KidooGalleryActivity.class);
        intent.putExtra("paint_index", index);
        startActivity(intent);
    }
}
