package com.welsarex.zen.timely.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * A bubble rising at speed (px per ms); done once it has left the top of the view.
 */
class Bubble {

    final PointF position;
    private final float size;
    private final float speed;
    private final Bitmap bitmap;
    private final Paint paint;
    private final RectF rect = new RectF();

    Bubble(Bitmap bitmap, Paint paint, float x, float y, float size, float speed) {
        this.bitmap = bitmap;
        this.paint = paint;
        this.position = new PointF(x, y);
        this.size = size;
        this.speed = speed;
    }

    void update(long elapsed) {
        position.y -= speed * elapsed;
    }

    boolean isDone() {
        return position.y < -size;
    }

    /**
     * Larger (nearer) bubbles shift further as the pager moves.
     */
    void draw(Canvas canvas, float viewPagerPosition) {
        float x = position.x - viewPagerPosition * size;
        rect.set(x - size / 2, position.y - size / 2, x + size / 2, position.y + size / 2);
        canvas.drawBitmap(bitmap, null, rect, paint);
    }
}
