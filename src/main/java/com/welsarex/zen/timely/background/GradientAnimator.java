package com.welsarex.zen.timely.background;

import android.support.v4.view.ViewCompat;
import android.view.animation.AnimationUtils;

/**
 * One frame of the gradient's colour animation; it posts the next frame while colours animate.
 */
class GradientAnimator implements Runnable {

    private final BackgroundGradientView view;

    GradientAnimator(BackgroundGradientView view) {
        this.view = view;
    }

    @Override
    public void run() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        view.advanceAnimation(now - view.lastFrameTime);
        view.lastFrameTime = now;
        view.invalidate();
        if (view.colorAnimating) {
            ViewCompat.postOnAnimation(view, this);
        }
    }
}
