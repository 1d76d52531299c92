/*
 * Draws expanding ring ripples over a vertical three-colour gradient. addRipple records a
 * CircleRipple with its start time, origin, ring count and alpha, and each onDraw runs
 * drawCircles. drawCircles draws each live ring by stroking a circle through a clamped bitmap
 * shader and removes expired ripples. While the list was non-empty at the start of a draw,
 * drawCircles posts a frame task, so the animation runs until the ripples expire. Ripples added as
 * moving are shifted by the page offset.
 */
package com.welsarex.zen.timely.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.welsarex.zen.tylibrary.R;

import java.util.ArrayList;

public class BackgroundCircleEffectView extends View {

    private ArrayList<CircleRipple> circles = new ArrayList<>();
    private Paint circlePaint = new Paint();
    private Bitmap circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_effect);
    /**
     * The shader paints the circle_effect bitmap under the stroked ring.
     */
    private BitmapShader circleShader = new BitmapShader(circleBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    private int colorStart, colorMid, colorEnd, strokeWidth;
    private float viewPagerPosition;

    /**
     * maxCircles caps the number of rings per ripple.
     */
    private int maxCircles = 3;

    public BackgroundCircleEffectView(Context context) {
        this(context, null);
    }

    public BackgroundCircleEffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundCircleEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        circlePaint.setShader(circleShader);
        circlePaint.setAntiAlias(false);
        circlePaint.setDither(false);
        circlePaint.setStyle(Paint.Style.STROKE);
        // The stroke is 11% of the bitmap width, so a 200 px bitmap gives 22.
        strokeWidth = (int) (0.11f * circleBitmap.getWidth());
        circlePaint.setStrokeWidth(strokeWidth);
    }

    private int colorAt(float y) {
        int color1 = colorStart;
        int color2 = colorMid;

        // p runs from 0 to 2 down the view; the top half blends start with mid and the bottom half
        // blends mid with end. At y = 0.75h, p is 1.5, so mid and end are blended with fraction
        // 0.5.
        float p = (y / getHeight()) * 2f;
        if (p > 1f) {
            color1 = colorMid;
            color2 = colorEnd;
            p -= 1f;
        }

        return ColorUtils.blend(color2, color1, p);
    }

    private void drawCircles(Canvas canvas) {
        long now = AnimationUtils.currentAnimationTimeMillis();
        float offsetX = viewPagerPosition * getWidth();
        // The flag is taken before removal, so the draw that drops the last ripple still posts one
        // more frame.
        boolean postAnimation = circles.size() > 0;
        for (int i = 0; i < circles.size(); i++) {
            CircleRipple circle = circles.get(i);

            float baseScale = 0.1f;
            int size = circle.getSize();

            // A ripple with size 0 keeps the base scale of 0.1.
            if (size != 0) {
                baseScale = 2 * (size / circleBitmap.getWidth());
            }

            float alpha = circle.getAlpha();

            long time = (now - circle.getStartTime());

            int iterations = circle.getCount();
            int defaultAnimationTime =  1000;
            int phaseOffset = 150;
            // A ripple lives 1000 ms plus 150 ms for each extra ring, so 3 rings last 1300 ms.
            int maxAnimationTime = defaultAnimationTime + (iterations - 1) * phaseOffset;

            // Moving ripples subtract the current page offset, so they scroll with the page.
            if (circle.isOffset()) {
                offsetX = viewPagerPosition * getWidth();
            } else {
                offsetX = 0.0f;
            }

            if (time < maxAnimationTime) {
                // A ring appears every 150 ms: at 320 ms there are 3 phases, capped by the ring
                // count.
                int phases = (int) ((time / phaseOffset) + 1);
                phases = Math.min(phases, iterations);

                // The colour is rechecked against the ripple's height each frame and stored only
                // when it changed.
                int color = colorAt(circle.getOrigin().y);
                if (color != circle.getColor()) {
                    circle.setColor(color);
                }

                circlePaint.setColorFilter(circle.getColorFilter());

                for (int itr = 0; itr < phases; itr++) {
                    // Ring k uses the time minus k*150, and rings older than 1000 ms are skipped.
                    if (time > defaultAnimationTime) {
                        time -= phaseOffset;
                        continue;
                    }

                    canvas.save();
                    // Scale grows by 0.004 per ms, so at 500 ms it is 0.1 + 2.0 = 2.1.
                    float scale = baseScale + 0.8f * time / 200f;
                    canvas.scale(scale, scale);

                    // The translation is divided by the scale because the canvas is already
                    // scaled, which centres the bitmap on the origin.
                    canvas.translate(
                            (circle.getOrigin().x - offsetX) / scale - circleBitmap.getWidth() / 2.0f,
                            (circle.getOrigin().y / scale - circleBitmap.getWidth() / 2.0f)
                    );
                    // Opacity rises as time^1.5 over the first 500 ms and then falls quadratically
                    // to 0 at 1000 ms; at full alpha, 250 ms gives about 90 and 750 ms gives about
                    // 63.
                    if (time < 500) {
                        float alphaTime = time / 500f;
                        circlePaint.setAlpha((int) ((float) Math.pow(alphaTime, 1.5) * alpha * 255f));
                    } else {
                        float alphaTime = 1.0f - ((time - 500) / 500f);
                        alphaTime *= alphaTime;
                        circlePaint.setAlpha((int) (alphaTime * alpha * 255f));
                    }

                    int radius = circleBitmap.getWidth() / 2;
                    // The radius is inset by half the stroke so the ring stays inside the bitmap.
                    canvas.drawCircle(radius, radius, radius - strokeWidth / 2 , circlePaint);

                    canvas.restore();
                    time -= phaseOffset;
                }
            } else {
                circles.remove(i);
                // Stepping back keeps the element that slides into slot i from being skipped.
                i--;
            }
        }

        if (postAnimation) {
            // A fresh frame task is posted on every animated draw.
            ViewCompat.postOnAnimation(this, new CircleEffectFrameTask(this));
        }
    }

    public void setColors(int colorStart, int colorMid, int colorEnd) {
        this.colorStart = colorStart;
        this.colorMid = colorMid;
        this.colorEnd = colorEnd;
        invalidate();
    }

    public final void addRipple(PointF point, int iterations, boolean moving) {
       addRipple(point, iterations, moving, 0, 1.0f);
    }

    public final void addRipple(PointF point, int iterations, boolean moving, int delay, float alpha) {
        // The ring count is capped at maxCircles, and zero or negative counts add nothing.
        iterations = Math.min(iterations, maxCircles);

        if (iterations <= 0)
            return;

        if (moving)
            point.x += viewPagerPosition * getWidth();

        int color = colorAt(point.y);

        CircleRipple circle = new CircleRipple(AnimationUtils.currentAnimationTimeMillis(), point, iterations, moving);
        circle.setColor(color);
        circles.add(circle);
        circle.setStartDelay(delay);
        circle.setAlpha(alpha);
        // The invalidate starts the draw loop, which keeps reposting itself while ripples remain.
        invalidate();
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
        drawCircles(canvas);
    }

    public void setViewPagerPositionAbsolute(float positionAbsolute) {
        viewPagerPosition = positionAbsolute;
        invalidate();
    }
}
