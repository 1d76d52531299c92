// Stand-in for PhotoView 2.x's PhotoView (not served by any registry): the served PhotoView 1.2.4
// (uk.co.senab.photoview) zooms, pans and reports taps; this gives it the 2.x signatures the app calls.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoTapListener(final OnPhotoTapListener listener) {
        setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                listener.onPhotoTap((ImageView) view, x, y);
            }
        });
    }

    /** Copies the display matrix (the picture's fit, zoom and pan) into matrix. */
    public void getDisplayMatrix(Matrix matrix) {
        matrix.set(getDisplayMatrix());
    }

    /**
     * Shows the picture through this display matrix (as getDisplayMatrix gives it). 1.2.4 takes the
     * matrix as the zoom and pan on top of the picture's fit, so the fit is taken back out of it.
     */
    @Override
    public boolean setDisplayMatrix(Matrix displayMatrix) {
        if (!super.setDisplayMatrix(new Matrix())) {
            return false;
        }
        Matrix unfit = new Matrix();
        getDisplayMatrix().invert(unfit);
        Matrix zoomAndPan = new Matrix(displayMatrix);
        zoomAndPan.preConcat(unfit);
        return super.setDisplayMatrix(zoomAndPan);
    }
}
