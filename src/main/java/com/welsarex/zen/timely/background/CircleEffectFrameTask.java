package com.welsarex.zen.timely.background;

/**
 * Redraws the circle effect for the next frame of its ripples.
 */
class CircleEffectFrameTask implements Runnable {

    private final BackgroundCircleEffectView view;

    CircleEffectFrameTask(BackgroundCircleEffectView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.invalidate();
    }
}
