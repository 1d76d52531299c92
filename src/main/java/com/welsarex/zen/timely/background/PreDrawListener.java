package com.welsarex.zen.timely.background;

import android.graphics.Paint;
import android.view.ViewTreeObserver;

/**
 * Lets ticks pre-draw passes go by, then removes itself and has the gradient rebuilt and drawn
 * again, with paint (when given) as the settled page's paint.
 */
class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private final BackgroundGradientView view;
    private final Paint paint;
    private int ticks;

    PreDrawListener(BackgroundGradientView view, int ticks, Paint paint) {
        this.view = view;
        this.ticks = ticks;
        this.paint = paint;
    }

    @Override
    public boolean onPreDraw() {
        if (ticks-- > 0) {
            return true;
        }
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        if (paint != null) {
            view.currentPaint = paint;
        }
        view.gradientDirty = true;
        view.invalidate();
        return true;
    }
}
