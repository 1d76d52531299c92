/*
 * Draws a background of translucent dots and tinted beam sprites whose layout follows a page
 * position. onLayout stores the bounds, computes the beam origin and creates the particles; until
 * the view has a width, initParticles leaves the dot and beam arrays null. Each beam is pointed
 * away from the shared origin, which setViewPagerPositionAbsolute moves along x. moveBeams and
 * moveDots shift particles by a scroll offset, and startAnimation and stopAnimation post or cancel
 * frameTask on the animation timeline.
 */
package com.welsarex.zen.timely.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.welsarex.zen.tylibrary.R;

import java.util.Random;

public class BackgroundBeamsDotsView extends View {

    BackgroundDot[] dots;
    DotSprite[] beams;
    Paint dotPaint = new Paint();
    int dotCount = 15;
    int beamCount = 30;
    Paint beamPaint = new Paint();
    Random random = new Random();
    PointF offset = new PointF();
    Rect bounds = new Rect();
    PointF origin = new PointF();
    float viewPagerPosition;
    /**
     * The animator is built with this view; startAnimation stores lastAnimationTime just before
     * posting it.
     */
    Runnable frameTask = new BeamsDotsAnimator(this);
    long lastAnimationTime;
    float density;
    Bitmap beamBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.beam);
    Bitmap dotMask = BitmapFactory.decodeResource(getResources(), R.drawable.dot_mask);
    /**
     * An ALPHA_8 copy of dotMask, filled in the constructor; an alpha-only bitmap is drawn in the
     * paint's colour, so setTint controls the dot colour through dotPaint.
     */
    Bitmap alphaMask = Bitmap.createBitmap(dotMask.getWidth(), dotMask.getHeight(), Bitmap.Config.ALPHA_8);

    public BackgroundBeamsDotsView(Context context) {
        this(context, null);
    }

    public BackgroundBeamsDotsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundBeamsDotsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        beamPaint.setAntiAlias(true);
        beamPaint.setDither(true);
        // Beams draw at about 50/255 opacity.
        beamPaint.setAlpha(50);

        density = getResources().getDisplayMetrics().density;
        Canvas canvas = new Canvas(alphaMask);
        canvas.drawBitmap(dotMask, 0, 0, null);
        // At construction the width is still 0, so no particles are made here; onLayout creates
        // them.
        init();
    }

    /**
     * With belowView true, the beam starts just below the bottom edge, offset by half its scaled
     * height. Otherwise y is random inside bounds. nextInt throws unless bounds.right and
     * bounds.bottom are above 0.
     */
    void spawnBeam(int index, boolean belowView) {
        beams[index] = new DotSprite(new PointF(), new PointF(), 10, 0.1f, beamBitmap);
        // Scale falls in [0.1, 1.6).
        float scale = 0.1f + 1.5f * random.nextFloat();
        beams[index].setScale(scale);
        PointF p = beams[index].getPosition();
        float x = random.nextInt(bounds.right);
        float y;
        if (belowView) {
            y = bounds.bottom + beamBitmap.getHeight() * scale / 2.0f;
        } else {
            y = random.nextInt(bounds.bottom);
        }

        p.set(x, y);
        // Speed is the scale plus up to 5 density pixels; with scale 1.0 and density 2 it lies in
        // [1, 11).
        beams[index].setSpeed(beams[index].getScale() + random.nextFloat() * 5.0f * density);
    }

    void drawDots(Canvas canvas) {
        for (int i = 0; i < dots.length; i++) {
            BackgroundDot backgroundDot = dots[i];
            PointF p = backgroundDot.getPosition();
            // A dot scale of 50 draws the mask at its natural size, and 25 draws it at half size.
            float scale = backgroundDot.getScale() / 50.0f;
            float inverseScale = 1.0f / scale;
            canvas.scale(scale, scale);
            // The position is divided by the scale because the canvas is already scaled, so the
            // dot still lands at p.
            canvas.drawBitmap(alphaMask, p.x / scale, p.y / scale, dotPaint);
            // Undoing the scale keeps the next dot from compounding this one.
            canvas.scale(inverseScale, inverseScale);
        }
    }

    void drawBeams(Canvas canvas) {
        for (int i = 0; i < beams.length; i++) {
            beams[i].draw(canvas, beamPaint);
        }
    }

    float pageToX(float position) {
        // Maps page position to x: with width 1080, position 0 gives 0, 1 gives 540 (centre) and 2
        // gives 1080.
        return (getWidth() / 2) + (getWidth() / 2.0f) * (position - 1);
    }

    void init() {
        initParticles();
    }

    // Points the beam away from the current origin
    void updateBeamOffset(int i) {
        // The shared offset holds the vector from the origin to the beam.
        offset.x = beams[i].getPosition().x - origin.x;
        offset.y = beams[i].getPosition().y - origin.y;
        beams[i].setDirection(offset);
    }

    void initParticles() {
        if (getWidth() > 0) {
            beams = new DotSprite[beamCount];
            dots = new BackgroundDot[dotCount];
            // Integer division: width 1080 gives a min of 21, so dot scales fall in [21, 84).
            float min = getWidth() / 50;
            for (int i = 0; i < dots.length; i++) {
                // Each direction component falls in [-2.5, 2.5); the 200,200 position is replaced
                // on the next line.
                dots[i] = new BackgroundDot(new PointF(200, 200), new PointF((random.nextFloat() * 5.0f) - 2.5f, (random.nextFloat() * 5) - 2.5f), 10, 0.1f);
                // bounds holds the layout coordinates set in onLayout, so right and bottom bound
                // the random position.
                dots[i].getPosition().set(random.nextInt(bounds.right), random.nextInt(bounds.bottom));
                dots[i].setScale(min + random.nextFloat() * 3 * min);
                // scale/min lies in [1, 4), so speed lies in [0.1, 0.55).
                dots[i].setSpeed(dots[i].getScale() / min * 0.1f + 0.15f * random.nextFloat());
            }

            for (int i = 0; i < beams.length; i++) {
                spawnBeam(i, false);
            }

            // Beams need their direction from the origin before they are drawn or moved.
            updateAllBeamOffsets();
        }
    }

    void updateAllBeamOffsets() {
        for (int i = 0; i < beams.length; i++) {
            updateBeamOffset(i);
        }
    }

    void updateOrigin() {
        // With width 1000, height 2000 and bounds height 2000: 0.9*2000 + (250/200)*500 + 0.15 =
        // 2425.15, which puts the origin below the view.
        float y = 0.15f + (0.9f * getHeight() + ((0.25f * getWidth()) / (0.1f * bounds.height())) * 0.5f * getWidth());

        origin.x = pageToX(viewPagerPosition);
        origin.y = y;
    }

    public void stopAnimation() {
        removeCallbacks(frameTask);
    }

    public void setTint(int color) {
        int tint = ColorUtils.shiftHueAndLighten(color, 0.0f);
        // The tint's RGB is kept, and an opaque tint ends with alpha 0x55.
        dotPaint.setColor(0x55FFFFFF & tint);
        // The beam bitmap's colours are multiplied by the tint, with nothing added.
        beamPaint.setColorFilter(new LightingColorFilter(tint, 0));
        invalidate();
    }

    public void moveBeams(float xOffset) {
        if (beams != null) {
            for (int i = 0; i < beams.length; i++) {
                // Displacement grows with scale, so larger beams move further; xOffset 0.01 at
                // scale 1 gives -1.
                float displacement = -xOffset * 100 * beams[i].getScale();
                // The beam moves along (direction.y, -direction.x), which is perpendicular to its
                // direction.
                beams[i].getPosition().x += beams[i].getDirection().y * displacement;
                beams[i].getPosition().y += -beams[i].getDirection().x * displacement;
            }
            // Positions changed, so every direction is recomputed from the origin.
            updateAllBeamOffsets();
        }
    }

    public void startAnimation() {
        // Removing the task first stops repeated starts from queuing it twice.
        stopAnimation();
        lastAnimationTime = AnimationUtils.currentAnimationTimeMillis();
        ViewCompat.postOnAnimation(this, frameTask);
    }

    public void moveDots(float xOffset) {
        if(dots!=null) {
            for (int i = 0; i < dots.length; i++) {
                // Larger dots move further sideways for the same offset.
                dots[i].getPosition().x += (dots[i].getScale() / 50.0f * getWidth() / 8.0f + dots[i].getDirection().x) * xOffset;
                dots[i].getPosition().y += (getWidth() / 10.0f + 2 * dots[i].getDirection().x) * xOffset;
            }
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
        // Dots are drawn first so the beams appear over them.
        drawDots(canvas);
        drawBeams(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            bounds.left = left;
            bounds.right = right;
            bounds.top = top;
            bounds.bottom = bottom;
            updateOrigin();
            // Any changed layout rebuilds every particle at new random positions.
            initParticles();
        }
    }

    public void setViewPagerPositionAbsolute(float viewPagerPositionAbsolute) {
        this.viewPagerPosition = viewPagerPositionAbsolute;
        // Only the origin moves here; beam directions catch up at the next updateAllBeamOffsets.
        updateOrigin();

        invalidate();
    }
}
