package com.welsarex.zen.timely.background;

/**
 * Sends one bubble up from below the view at a random x (once the view has bounds), then
 * schedules the next spawn.
 */
class BubblesSpawner implements Runnable {

    private final BackgroundBubblesView view;

    BubblesSpawner(BackgroundBubblesView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.bounds != null) {
            float size = view.density * (24f + 40f * view.random.nextFloat());
            float speed = view.density * (0.03f + 0.05f * view.random.nextFloat());
            view.bubbles.add(new Bubble(view.dotMask, view.bubblePaint, view.random.nextInt(view.bounds.width()),
                    view.bounds.height() + size / 2, size, speed));
        }
        view.scheduleSpawn();
    }
}
