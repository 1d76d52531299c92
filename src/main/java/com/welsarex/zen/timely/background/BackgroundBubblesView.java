/*
 * Draws a list of Bubble objects that spawnTask adds over time and frameTask advances. reset
 * clears the list and then either posts a spawn or, when inactive, cancels both tasks.
 * startAnimation posts the first spawn at once and later spawns after a random delay from
 * scheduleSpawn. The active flag gates drawing and posting, while bubbles, bounds, random and the
 * time fields are state shared with the two tasks.
 */
package com.welsarex.zen.timely.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.welsarex.zen.tylibrary.R;

import java.util.ArrayList;
import java.util.Random;

public class BackgroundBubblesView extends View {
    Rect bounds;
    /**
     * started records whether startAnimation has already posted the immediate first spawn.
     */
    boolean active = true, started;
    float viewPagerPosition;
    ArrayList<Bubble> bubbles = new ArrayList<Bubble>();

    int spawnCount;
    /**
     * spawnPeriod is the base spawn interval of 45 seconds that scheduleSpawn randomises.
     */
    long spawnPeriod = 45000l, lastSpawnTime, lastFrameTime;

    Runnable spawnTask = new BubblesSpawner(this);
    Runnable frameTask = new BubblesUpdater(this);

    Paint bubblePaint = new Paint();
    float density = getResources().getDisplayMetrics().density;
    Bitmap dotMask = BitmapFactory.decodeResource(getResources(), R.drawable.dot_mask);
    /**
     * An alpha-only copy of dot_mask, filled in the constructor.
     */
    Bitmap alphaMask = Bitmap.createBitmap(dotMask.getWidth(), dotMask.getHeight(), Bitmap.Config.ALPHA_8);
    Random random = new Random();

    public BackgroundBubblesView(Context context) {
        this(context, null);
    }

    public BackgroundBubblesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundBubblesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Canvas canvas = new Canvas(alphaMask);
        canvas.drawBitmap(dotMask, 0, 0, null);
        // active starts true, so this also posts the first spawn.
        reset();
    }

    void drawBubbles(Canvas canvas) {
        for(int i=0; i<bubbles.size(); i++) {
            Bubble b = bubbles.get(i);
            // Finished bubbles are skipped rather than removed; only reset clears the list.
            if (!b.isDone()) {
                // Each bubble gets the page position so it can place itself against the scroll.
                b.draw(canvas, viewPagerPosition);
            }
        }
    }

    void reset() {
        bubbles.clear();
        if (!active) {
            this.removeCallbacks(frameTask);
            this.removeCallbacks(spawnTask);
        } else {
            // lastSpawnTime is zeroed before the spawn task runs.
            lastSpawnTime = 0;
            this.post(spawnTask);
        }

        invalidate();
    }

    void scheduleSpawn() {
        // The delay is 0.7 to 1.5 times the period, so 31.5 to 67.5 seconds.
        long delay = (long) (spawnPeriod * (0.7f + (0.8f * random.nextFloat())));
        postDelayed(spawnTask, delay);
    }

    public void stopAnimation() {
        this.removeCallbacks(frameTask);
        this.removeCallbacks(spawnTask);
    }

    public void setTint(int color) {
        // Bubble colours are multiplied by the shifted tint and then raised by 0x55 on each
        // channel.
        bubblePaint.setColorFilter(new LightingColorFilter(ColorUtils.shiftHueAndLighten(color, 0.0f), 0xff555555));
        invalidate();
    }

    public void startAnimation() {
        // Both tasks are cleared first so neither is queued twice.
        stopAnimation();
        if (active) {
            lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
            // The first start spawns at once, and later starts wait a random delay.
            if (!started) {
                this.post(spawnTask);
                started = true;
            } else {
                scheduleSpawn();
            }

            lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
            ViewCompat.postOnAnimation(BackgroundBubblesView.this, frameTask);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(active) {
            drawBubbles(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // bounds stays null until the first changed layout.
            bounds = new Rect(left, top, right, bottom);
        }
    }

    public void setViewPagerPositionAbsolute(float viewPagerPositionAbsolute) {
        // No invalidate happens here, so the new position shows at the next draw.
        this.viewPagerPosition = viewPagerPositionAbsolute;
    }
}
