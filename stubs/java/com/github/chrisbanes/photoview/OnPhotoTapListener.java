// Stand-in for PhotoView 2.x's OnPhotoTapListener (not served by any registry; the served PhotoView
// 1.2.4 does the work, see PhotoView): a tap on the picture, as fractions of its width and height.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
