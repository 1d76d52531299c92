/*
 * Opens the picked painting in KidooPaintor, sending its file name under "paint_name". It uses the
 * share action when sharing and the open action otherwise, then finishes the gallery.
 */
package com.dorravik.studio.gallery;

import android.content.Intent;

import com.dorravik.android.jlmyll.R;
import com.dorravik.studio.paintor.KidooPaintor;
import com.dorravik.studio.paintorcore.gallery.GalleryActivityBase;
import com.dorravik.studio.paintorcore.paintor.PaintorActivityBase;

public class KidooGalleryActivity extends GalleryActivityBase {

    @Override
    public String getShareText() {
        return getString(R.string.share_text);
    }

    @Override
    public void openPaint(int index, boolean isSharing) {
        Intent intent = new Intent();
        intent.setClass(this, KidooPaintor.class);
        intent.setAction(isSharing ? PaintorActivityBase.ACTION_SHARE_PAINT : PaintorActivityBase.ACTION_OPEN_PAINT);
        // paintFiles is inherited, and index must be a valid position in it.
        intent.putExtra("paint_name", paintFiles.get(index).getName());
        startActivity(intent);
        finish();
    }
}
