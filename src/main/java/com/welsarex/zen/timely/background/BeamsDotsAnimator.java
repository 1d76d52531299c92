package com.welsarex.zen.timely.background;

import android.graphics.PointF;
import android.support.v4.view.ViewCompat;
import android.view.animation.AnimationUtils;

/**
 * One frame of the dots and beams, moved by the time since the last frame (in 16 ms frames). Dots
 * leaving one edge come back at the opposite one; beams leaving the view start again below it.
 * It posts the next frame.
 */
class BeamsDotsAnimator implements Runnable {

    private final BackgroundBeamsDotsView view;

    BeamsDotsAnimator(BackgroundBeamsDotsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        float frames = (now - view.lastAnimationTime) / 16f;
        view.lastAnimationTime = now;
        if (view.dots != null) {
            int w = view.bounds.right, h = view.bounds.bottom;
            for (BackgroundDot dot : view.dots) {
                dot.step(frames);
                PointF p = dot.getPosition();
                p.set((p.x % w + w) % w, (p.y % h + h) % h);
            }
            for (int i = 0; i < view.beams.length; i++) {
                view.beams[i].step(frames);
                PointF p = view.beams[i].getPosition();
                float reach = view.beamBitmap.getHeight() * view.beams[i].getScale();
                if (p.y < -reach || p.x < -reach || p.x > w + reach) {
                    view.spawnBeam(i, true);
                    view.updateBeamOffset(i);
                }
            }
            view.invalidate();
        }
        ViewCompat.postOnAnimation(view, this);
    }
}
