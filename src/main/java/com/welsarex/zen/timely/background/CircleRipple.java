package com.welsarex.zen.timely.background;

import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.PointF;

/**
 * One ripple of the circle effect: count rings from origin, the first starting at the start time
 * plus the start delay. offset marks a ripple that scrolls with the pager.
 */
class CircleRipple {

    private final long startTime;
    private final PointF origin;
    private final int count;
    private final boolean offset;
    int size;
    private long startDelay;
    private float alpha = 1f;
    private int color;
    private ColorFilter colorFilter;

    CircleRipple(long startTime, PointF origin, int count, boolean offset) {
        this.startTime = startTime;
        this.origin = origin;
        this.count = count;
        this.offset = offset;
    }

    long getStartTime() {
        return startTime + startDelay;
    }

    PointF getOrigin() {
        return origin;
    }

    int getCount() {
        return count;
    }

    boolean isOffset() {
        return offset;
    }

    int getSize() {
        return size;
    }

    float getAlpha() {
        return alpha;
    }

    void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    int getColor() {
        return color;
    }

    /**
     * The filter multiplies the (white) ring bitmap by the colour.
     */
    void setColor(int color) {
        this.color = color;
        colorFilter = new LightingColorFilter(color, 0);
    }

    ColorFilter getColorFilter() {
        return colorFilter;
    }

    void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }
}
