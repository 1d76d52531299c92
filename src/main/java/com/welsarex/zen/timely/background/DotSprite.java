package com.welsarex.zen.timely.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * A dot drawn as a bitmap (a beam) that points along its unit direction.
 */
class DotSprite extends BackgroundDot {

    private final Bitmap bitmap;

    DotSprite(PointF position, PointF direction, float scale, float speed, Bitmap bitmap) {
        super(position, direction, scale, speed);
        this.bitmap = bitmap;
    }

    /**
     * Keeps only the direction of the vector, as a unit vector; a zero vector is ignored.
     */
    void setDirection(PointF vector) {
        float length = vector.length();
        if (length > 0) {
            getDirection().set(vector.x / length, vector.y / length);
        }
    }

    /**
     * Centres the bitmap on the position, scaled, with its top turned towards the direction.
     */
    void draw(Canvas canvas, Paint paint) {
        PointF p = getPosition();
        PointF d = getDirection();
        canvas.save();
        canvas.translate(p.x, p.y);
        canvas.rotate((float) Math.toDegrees(Math.atan2(d.y, d.x)) + 90f);
        canvas.scale(getScale(), getScale());
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
        canvas.restore();
    }
}
