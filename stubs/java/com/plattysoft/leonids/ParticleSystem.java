// Stand-in for Leonids' ParticleSystem (com.plattysoft.leonids, not served by any registry): particles
// of a drawable fly out from a point at random speeds, angles and scales, and fade out, drawn on a
// view laid over the Activity's content for as long as they live.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

/**
 * Works out every particle in advance inside emit, then replays them on one overlay view driven by
 * a ValueAnimator; the library instead runs a timer and emits particles over time from a reusable
 * pool.
 */
public class ParticleSystem {

    private final ViewGroup parent;
    private final int maxParticles;
    private final long timeToLive;
    private final Bitmap image;
    private final float density;
    private final Random random = new Random();
    private float speedMin, speedMax, scaleMin = 1, scaleMax = 1;
    private int angleMin, angleMax;
    private long fadeOut;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        parent = (ViewGroup) activity.findViewById(android.R.id.content);
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        density = activity.getResources().getDisplayMetrics().density;
        Drawable drawable = AppCompatResources.getDrawable(activity, drawableResId);
        image = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, image.getWidth(), image.getHeight());
        drawable.draw(new Canvas(image));
    }

    /** Speeds in dp per millisecond; angles in degrees, clockwise from the right. */
    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        angleMin = minAngle;
        angleMax = maxAngle;
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        scaleMin = minScale;
        scaleMax = maxScale;
        return this;
    }

    /** Particles fade to nothing over the last milliseconds of their lives. */
    public ParticleSystem setFadeOut(long millisecondsBeforeEnd) {
        fadeOut = millisecondsBeforeEnd;
        return this;
    }

    /** Emits from (x, y) in window coordinates, particlesPerSecond for emittingTime milliseconds. */
    public void emit(int emitterX, int emitterY, int particlesPerSecond, int emittingTime) {
        int[] origin = new int[2];
        parent.getLocationInWindow(origin);
        // Caps the total for the whole emit, not the number alive at once as the library does by
        // reusing dead particles. For example, 30 per second over 500 ms gives 15, and with
        // maxParticles 10 only 10 are made.
        int count = (int) Math.min(maxParticles, Math.max(1, (long) particlesPerSecond * emittingTime / 1000));
        final float[][] particles = new float[count][];
        for (int i = 0; i < count; i++) {
            double angle = Math.toRadians(angleMin + random.nextFloat() * (angleMax - angleMin));
            float speed = (speedMin + random.nextFloat() * (speedMax - speedMin)) * density;
            particles[i] = new float[]{emitterX - origin[0], emitterY - origin[1],
                    (float) (speed * Math.cos(angle)), (float) (speed * Math.sin(angle)),
                    scaleMin + random.nextFloat() * (scaleMax - scaleMin), (float) i * emittingTime / count};
        }
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        final long[] now = new long[1];
        final View layer = new View(parent.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                // each particle: x, y, speed x and y (px/ms), scale, birth time (ms after the emit)
                for (float[] p : particles) {
                    float age = now[0] - p[5];
                    if (age < 0 || age > timeToLive) {
                        continue;
                    }
                    float left = timeToLive - age;
                    paint.setAlpha(left >= fadeOut ? 255 : (int) (255 * left / fadeOut));
                    canvas.save();
                    canvas.translate(p[0] + p[2] * age, p[1] + p[3] * age);
                    canvas.scale(p[4], p[4]);
                    canvas.drawBitmap(image, -image.getWidth() / 2f, -image.getHeight() / 2f, paint);
                    canvas.restore();
                }
            }
        };
        parent.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(emittingTime + timeToLive);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                now[0] = animation.getCurrentPlayTime();
                layer.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(layer);
            }
        });
        animator.start();
    }
}
