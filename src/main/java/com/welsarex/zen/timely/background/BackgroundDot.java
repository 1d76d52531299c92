/*
 * Holds one moving point's position, direction, scale and speed. step moves the position in place,
 * and getPosition returns that same PointF, so callers can wrap or reset it directly.
 */
package com.welsarex.zen.timely.background;

import android.graphics.PointF;

/**
 * A drifting dot: each frame it steps by direction times speed.
 */
class BackgroundDot {

    private final PointF position;
    private final PointF direction;
    private float scale;
    private float speed;

    BackgroundDot(PointF position, PointF direction, float scale, float speed) {
        this.position = position;
        this.direction = direction;
        this.scale = scale;
        this.speed = speed;
    }

    void step(float frames) {
        // frames may be fractional: with direction (1, 0), speed 2 and 1.5 frames, x moves by 3.
        position.offset(direction.x * speed * frames, direction.y * speed * frames);
    }

    PointF getPosition() {
        return position;
    }

    PointF getDirection() {
        return direction;
    }

    float getScale() {
        return scale;
    }

    void setScale(float scale) {
        this.scale = scale;
    }

    void setSpeed(float speed) {
        this.speed = speed;
    }
}
