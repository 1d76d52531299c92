package com.welsarex.zen.timely.background;

import android.support.v4.view.ViewCompat;
import android.view.animation.AnimationUtils;

/**
 * One frame of the bubbles: moves them by the time since the last frame, drops those that are
 * done, and posts the next frame.
 */
class BubblesUpdater implements Runnable {

    private final BackgroundBubblesView view;

    BubblesUpdater(BackgroundBubblesView view) {
        this.view = view;
    }

    @Override
    public void run() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        long elapsed = now - view.lastFrameTime;
        view.lastFrameTime = now;
        for (int i = view.bubbles.size() - 1; i >= 0; i--) {
            view.bubbles.get(i).update(elapsed);
            if (view.bubbles.get(i).isDone()) {
                view.bubbles.remove(i);
            }
        }
        view.invalidate();
        ViewCompat.postOnAnimation(view, this);
    }
}
