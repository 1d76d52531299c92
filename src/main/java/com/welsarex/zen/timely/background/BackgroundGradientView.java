/*
 * Paints a three-page background as radial gradients whose center slides sideways with the pager
 * position, and repeats the same gradient math on the CPU for color sampling. BackgroundView feeds
 * scroll offsets into onPageScrolled, which updates the page, direction and distance and marks the
 * gradients dirty. onDraw then either fills the current page's rect or, mid-scroll, calls
 * drawTransition to split the width between two pages with a fade band. rebuildGradients turns the
 * view size into shader stops and paints, and pushes blended accent colors back to BackgroundView.
 * onLayout must run before drawing, because it sets the bounds, the rects and the fade bitmaps
 * that drawTransition uses.
 */
package com.welsarex.zen.timely.background;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.welsarex.zen.tylibrary.R;

public class BackgroundGradientView extends View {

    boolean forward;
    BackgroundView backgroundView;
    /**
     * Divides the width to give the fade band width, and 1/fadeFactor becomes edgeThreshold; 2
     * gives a band half the view wide and selects the linear fade bitmaps in onLayout, any other
     * positive value the smoothstep ones, and 0 or less turns the band off.
     */
    public float fadeFactor = 2.0f;
    /**
     * Milliseconds added up by advanceAnimation since startTransition set it to 0.
     */
    long elapsedTime;
    float normalizedProgress = 0f;
    long lastFrameTime;
    /**
     * Fractional pager offset from the latest onPageScrolled; drawTransition uses it for the split
     * position and getColorAt uses it as the blend weight.
     */
    float lastOffset;
    /**
     * Color animation length in milliseconds; advanceAnimation stops animating once elapsedTime
     * exceeds it.
     */
    long animationDuration = 300;
    /**
     * True while the pager sits between pages (pageDistance not 0); onDraw then uses
     * drawTransition instead of filling one rect.
     */
    boolean transitioning = false;
    int[] gradientLocation = new int[2];
    Paint leftPaint = new Paint();
    Paint centerPaint = new Paint();
    Paint rightPaint = new Paint();
    Paint leftFadePaint = new Paint();
    Paint centerFadePaint = new Paint();
    Paint rightFadePaint = new Paint();
    Rect bounds = new Rect();
    /**
     * Set by onPageScrolled: false when the reported page is below currentPage, true otherwise.
     */
    boolean movingLeft;
    Paint currentPaint = new Paint();
    float gradientRadius;
    /**
     * One row per page, four colors each; entries 0 to 3 match the four gradient stops.
     */
    int[][] baseColors;
    /**
     * The constructor builds these two from the same row arrays as baseColors, so a write through
     * currentColors also changes baseColors and targetColors.
     */
    int[][] targetColors;
    int[][] currentColors;
    /**
     * rebuildGradients() overwrites stops[0..2] on every rebuild; only stops[3] keeps 1.0. The two spans must
     * be recomputed whenever the stops change, because getColorAt divides by them.
     */
    float[] stops = {0.0f, 0.35f, 0.75f, 1.0f};
    float innerStopSpan = stops[2] - stops[1];
    float outerStopSpan = stops[3] - stops[2];
    /**
     * Copies of baseColors with the middle color's brightness capped; getColorAt reads them when
     * soft is true.
     */
    int[][] softColors;
    /**
     * Set by scrolling and animation steps; cleared only at the end of rebuildGradients.
     */
    boolean gradientDirty = false;
    PointF center = new PointF();
    PointF offsetFromCenter = new PointF();
    int currentColor1;
    int currentColor2;
    int currentColor3;
    /**
     * Absolute pager position, page plus offset; starts on page 1, which puts the gradient center
     * at mid-width.
     */
    float viewPagerPosition = 1.0f;
    /**
     * 0, 1 or 2; indexes rects in onDraw and picks the paints and color pairs in the switches.
     */
    int currentPage = 1;
    boolean refreshPending;
    Runnable animationTask = new GradientAnimator(this);
    /**
     * Consumed by the next onDraw.
     */
    boolean needsBitmapRebuild = true;
    int animatingIndex;
    boolean colorAnimating = false;
    Bitmap leftFadeBitmap, rightFadeBitmap;
    /**
     * Absolute distance between viewPagerPosition and currentPage, 0 at rest; used as the blend
     * fraction for accent colors and fade alpha.
     */
    float pageDistance = 0;
    Rect centerRect = new Rect();
    Rect leftRect = new Rect();
    Rect rightRect = new Rect();
    /**
     * Ordered so that the page number indexes its own rect: left 0, center 1, right 2.
     */
    Rect[] rects = {leftRect, centerRect, rightRect};

    public BackgroundGradientView(Context context) {
        this(context, null);
    }

    public BackgroundGradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundGradientView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        baseColors = new int[3][4];

        int[] colors;
        // The string is parsed as a theme number: 0 or an unparsable value picks a random theme,
        // and n of 1 or more picks theme n - 1.
        String setting = getContext().getString(R.string.app_background_color);
        int themeIndex;
        try {
            themeIndex = Integer.parseInt(setting);
        } catch (Exception e) {
            themeIndex = 0;
        }
        if (themeIndex == 0) {
            colors = ThemeColors.getRandomThemeColor();
        } else {
            colors = ThemeColors.getThemeColor(themeIndex - 1);
        }

        // Each page gets its own copy, so writes to one page's row leave the others and the array
        // from ThemeColors unchanged.
        baseColors[0] = colors.clone();
        baseColors[1] = colors.clone();
        baseColors[2] = colors.clone();

        targetColors = new int[][]{baseColors[0], baseColors[1], baseColors[2]};
        currentColors = new int[][]{baseColors[0], baseColors[1], baseColors[2]};

        softColors = new int[3][4];
        for (int i = 0; i < baseColors.length; i++) {
            // Only entries 1 to 3 go through HSV; entry 0 is carried over unchanged by the
            // arraycopy below.
            int[] baseBackgroundColor = baseColors[i].clone();
            float[][] values = new float[3][];
            for (int x = 0; x < values.length; x++) {
                values[x] = new float[3];
                Color.colorToHSV(baseBackgroundColor[x + 1], values[x]);
            }
            // prevent middle bright blob from overexposing
            if (values[1][2] > values[0][2] && values[1][2] > values[2][2]) {
                // Example: brightness values 0.4, 0.9, 0.6 make the middle (0.9 + 0.6) / 2 = 0.75;
                // if the middle is not strictly the brightest it is left alone.
                values[1][2] = (values[1][2] + Math.max(values[2][2], values[0][2])) / 2;
            }
            for (int x = 0; x < values.length; x++) {
                baseBackgroundColor[x + 1] = Color.HSVToColor(values[x]);
            }
            System.arraycopy(baseBackgroundColor, 0, softColors[i], 0, 4);
        }

        // beginAnimation later drops this hardware layer.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    // Rebuilds the radial gradients and the blended accent colors for the current position.
    void rebuildGradients() {
        RadialGradient radialShader;

        // Example: a 1080 × 1920 view with bounds 1920 tall gives 1728 + (270 / 192) × 540 ≈ 2487
        // px.
        gradientRadius = 0.9f * getHeight() + 0.25f * getWidth() / (0.1f * bounds.height()) * 0.5f * getWidth();

        // The center sits below the view. The bottom edge above the center is at distance centerY - h,
        // and the top edge is at about centerY ≈ radius.
        float centerY = 0.15f + gradientRadius;
        // Stop 0 falls on the bottom edge straight below the center, stop 1 a tenth of the height
        // higher and stop 2 half the height higher; with the example radius these are 567.5, 759.5
        // and 1527.5 px, so the stops are about 0.228, 0.305, 0.614 and 1.0.
        float stop0Radius = centerY - getHeight();
        float stop1Radius = stop0Radius + 0.1f * getHeight();
        float stop2Radius = stop1Radius + 0.4f * getHeight();

        float stop0 = stop0Radius / gradientRadius;
        float stop1 = stop1Radius / gradientRadius;
        float stop2 = stop2Radius / gradientRadius;

        // pageToX puts the center at x = 0, width/2 or width for positions 0, 1 and 2, so the
        // center slides as the pager scrolls.
        center.x = pageToX(viewPagerPosition);
        center.y = centerY;
        stops[0] = stop0;
        stops[1] = stop1;
        stops[2] = stop2;
        innerStopSpan = stops[2] - stops[1];
        outerStopSpan = stops[3] - stops[2];
        int[] c1 = baseColors[0];
        int[] c2 = baseColors[1];
        int[] c3 = baseColors[2];
        // tracking current animating color
        if (colorAnimating) {
            switch (animatingIndex) {
                case 0:
                    c1 = currentColors[0];
                    break;
                case 1:
                    c2 = currentColors[1];
                    break;
                case 2:
                    c3 = currentColors[2];
                    break;
            }
        }
        // generate gradients
        centerPaint.setShader(new RadialGradient(center.x, center.y, gradientRadius, c2, stops, Shader.TileMode.CLAMP));
        leftPaint.setShader(new RadialGradient(center.x, center.y, gradientRadius, c1, stops, Shader.TileMode.CLAMP));
        rightPaint.setShader(new RadialGradient(center.x, center.y, gradientRadius, c3, stops, Shader.TileMode.CLAMP));
        // drawTransition draws the fade bitmaps with the canvas scaled by the view height in y,
        // and this 1/height local matrix cancels that scale so the fade shaders land where the
        // unscaled fill shaders do.
        Matrix matrix = new Matrix();
        matrix.setScale(1, 1 / (float) getHeight());
        radialShader = new RadialGradient(center.x, center.y, gradientRadius, c2, stops, Shader.TileMode.CLAMP);
        radialShader.setLocalMatrix(matrix);
        centerFadePaint.setShader(radialShader);
        radialShader = new RadialGradient(center.x, center.y, gradientRadius, c1, stops, Shader.TileMode.CLAMP);
        radialShader.setLocalMatrix(matrix);
        leftFadePaint.setShader(radialShader);
        radialShader = new RadialGradient(center.x, center.y, gradientRadius, c3, stops, Shader.TileMode.CLAMP);
        radialShader.setLocalMatrix(matrix);
        rightFadePaint.setShader(radialShader);

        // blend the accent colors between the pages of the current transition
        switch (currentPage) {
            case 0:
                currentColor3 = ColorUtils.blend(c2[3], c1[3], pageDistance);
                currentColor2 = ColorUtils.blend(c2[2], c1[2], pageDistance);
                currentColor1 = ColorUtils.blend(c2[1], c1[1], pageDistance);
                break;
            case 2:
                currentColor3 = ColorUtils.blend(c2[3], c3[3], pageDistance);
                currentColor2 = ColorUtils.blend(c2[2], c3[2], pageDistance);
                currentColor1 = ColorUtils.blend(c2[1], c3[1], pageDistance);
                break;
            default:
                if (movingLeft) {
                    currentColor3 = ColorUtils.blend(c3[3], c2[3], pageDistance);
                    currentColor2 = ColorUtils.blend(c3[2], c2[2], pageDistance);
                    currentColor1 = ColorUtils.blend(c3[1], c2[1], pageDistance);
                } else {
                    currentColor3 = ColorUtils.blend(c1[3], c2[3], pageDistance);
                    currentColor2 = ColorUtils.blend(c1[2], c2[2], pageDistance);
                    currentColor1 = ColorUtils.blend(c1[1], c2[1], pageDistance);
                }
                break;
        }
        // Passed as entry 3, 2, 1, which BackgroundView.updateColors takes as outer, middle and
        // inner.
        backgroundView.updateColors(currentColor3, currentColor2, currentColor1);

        gradientDirty = false;
    }

    /**
     * Drops the hardware layer set in the constructor, stamps the frame time, then runs
     * animationTask once right away; startTransition calls this after zeroing elapsedTime.
     */
    void beginAnimation() {
        setLayerType(View.LAYER_TYPE_NONE, null);
        lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
        animationTask.run();
    }

    /**
     * Each call registers a new PreDrawListener carrying this view, the tick count and the paint.
     */
    void scheduleDraw(final int ticks, final Paint paint) {
        getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this, ticks, paint));
    }

    /**
     * Fills the ALPHA_8 bitmaps with straight ramps across their width, left from opaque to clear
     * and right from clear to opaque; onLayout uses these when fadeFactor is exactly 2.
     */
    void createLinearFadeBitmaps(Bitmap left, Bitmap right) {
        int w = left.getWidth();
        Canvas c = new Canvas(left);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new LinearGradient(0f, 0f, w, 0f, Color.WHITE, Color.argb(0, 255, 255, 255), Shader.TileMode.CLAMP));
        c.drawPaint(paint);
        c = new Canvas(right);
        paint.setShader(new LinearGradient(0f, 0f, w, 0f, Color.argb(0, 255, 255, 255), Color.WHITE, Shader.TileMode.CLAMP));
        c.drawPaint(paint);
    }

    void drawFadeBitmaps(Canvas c) {
        Paint p = new Paint();
        p.setAlpha(0);
        // Returns without drawing until onLayout has created both fade bitmaps.
        if (leftFadeBitmap == null || rightFadeBitmap == null) return;
        c.drawBitmap(leftFadeBitmap, 0f, 0f, p);
        c.drawBitmap(rightFadeBitmap, 0f, 0f, p);
    }

    /**
     * Fills one row per bitmap with the smoothstep curve 3t² − 2t³ for t from 0 to 1, stored in
     * the alpha byte: left gets 255 − value, right gets value. Example: width 3 gives t = 0, 0.5,
     * 1 and values 0, 127, 255.
     */
    void createSmoothFadeBitmaps(Bitmap left, Bitmap right) {
        int w = left.getWidth();
        int[] lg = new int[w];
        int[] rg = new int[w];
        // The step is chosen so the last pixel reaches t = 1.
        float step = 1f / (w - 1);
        float current = 0;
        for (int i = 0; i < w; i++) {
            int val = (int) (255f * (-2 * current * current * current + 3 * current * current));
            lg[i] = (255 - val) << 24;
            rg[i] = val << 24;
            current += step;
        }
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        Canvas c = new Canvas(left);
        c.drawBitmap(lg, 0, w, 0, 0, w, 1, true, p);
        c = new Canvas(right);
        c.drawBitmap(rg, 0, w, 0, 0, w, 1, true, p);
    }

    Rect fadeRect = new Rect();

    /**
     * Splits the width at splitX into the outgoing and incoming page rectangles, with fadeRect (width /
     * fadeFactor) between them. It overlays a shaded fade bitmap whose alpha ramps up near one end
     * of the scroll and down near the other.
     */
    void drawTransition(Canvas c) {
        // splitX moves from the right edge toward the left as the offset grows: width 1080 and
        // offset 0.25 give 810.
        float normalOffset = 1f - lastOffset;
        int splitX = (int) (normalOffset * getWidth());
        Rect left, right;
        Paint leftSidePaint, rightSidePaint;
        Paint leftSideFadePaint, rightSideFadePaint;
        // Picks the outgoing and incoming rects and paints, with the same page choice as the color
        // switch in rebuildGradients.
        switch (currentPage) {
            case 0:
                left = leftRect;
                right = centerRect;
                leftSidePaint = leftPaint;
                leftSideFadePaint = leftFadePaint;
                rightSidePaint = centerPaint;
                rightSideFadePaint = centerFadePaint;
                break;
            case 2:
                right = rightRect;
                left = centerRect;
                leftSidePaint = centerPaint;
                leftSideFadePaint = centerFadePaint;
                rightSidePaint = rightPaint;
                rightSideFadePaint = rightFadePaint;
                break;
            default:
                if (movingLeft) {
                    right = rightRect;
                    left = centerRect;
                    leftSidePaint = centerPaint;
                    leftSideFadePaint = centerFadePaint;
                    rightSidePaint = rightPaint;
                    rightSideFadePaint = rightFadePaint;
                } else {
                    right = centerRect;
                    left = leftRect;
                    leftSidePaint = leftPaint;
                    rightSidePaint = centerPaint;
                    leftSideFadePaint = leftFadePaint;
                    rightSideFadePaint = centerFadePaint;
                }
                break;
        }
        left.left = bounds.left;
        right.right = bounds.right;
        boolean pastHalfway = pageDistance > 0.5;
        Paint fillPaint, fadePaint;
        // Direction XOR the halfway mark decides which side of splitX the band sits on, so the
        // band changes sides as pageDistance crosses 0.5; with the default fadeFactor 2 the band
        // is 540 px on a 1080 px view.
        if (movingLeft ^ pastHalfway) {
            left.right = splitX;
            fadeRect.left = left.right;
            fadeRect.right = left.right + (fadeFactor > 0f ? (int) (getWidth() / fadeFactor) : 0);
            right.left = fadeRect.right;
            fillPaint = leftSidePaint;
            fadePaint = rightSideFadePaint;
        } else {
            right.left = splitX;
            fadeRect.right = right.left;
            fadeRect.left = right.left - (fadeFactor > 0f ? (int) (getWidth() / fadeFactor) : 0);
            left.right = fadeRect.left;
            fillPaint = rightSidePaint;
            fadePaint = leftSideFadePaint;
        }
        // Rebuilt after the rects are placed but before drawing, so the paints match this frame's
        // position.
        if (gradientDirty)
            rebuildGradients();
        c.drawRect(right, rightSidePaint);
        c.drawRect(left, leftSidePaint);
        // The band is first filled with the paint of the rect it touches at splitX, then the fade
        // bitmap lays the other page's gradient over it at the alpha worked out below.
        if (fadeFactor > 0f) {
            c.drawRect(fadeRect, fillPaint);
            // With edgeThreshold 0.5 (fadeFactor 2): pageDistance 0.125 gives 255 × √0.25 ≈ 127,
            // 0.875 gives 255 × √(1 − 0.75) ≈ 127, and the full-alpha branch is reached only at
            // exactly 0.5.
            if (pageDistance < edgeThreshold) {
                fadePaint.setAlpha((int) (255f * (float) Math.sqrt(pageDistance * fadeFactor)));
            } else if (pageDistance > 1 - edgeThreshold) {
                fadePaint.setAlpha((int) ((255f * (float) Math.sqrt(1 - ((pageDistance - (1 - edgeThreshold)) * fadeFactor)))));
            } else {
                fadePaint.setAlpha(255);
            }
            c.save();
            // Scaling y by the height stretches the one-row bitmap over the whole view; restore
            // undoes it before any later drawing.
            c.scale(1, getHeight());
            if (movingLeft ^ pastHalfway) {
                // The bitmap is twice the band width, so the right one is placed to end at the
                // band's right edge and the left one starts at its left edge.
                c.drawBitmap(rightFadeBitmap, fadeRect.right - rightFadeBitmap.getWidth(), 0f, fadePaint);
            } else {
                c.drawBitmap(leftFadeBitmap, fadeRect.left, 0, fadePaint);
            }
            c.restore();
            // The alpha is put back because the fade paints persist across frames and later draws.
            fadePaint.setAlpha(255);
        }
    }

    /**
     * Maps a pager position to the gradient center x: 0 → 0, 1 → width/2, 2 → width, linear in
     * between; width / 2 is integer division, so an odd width loses half a pixel.
     */
    float pageToX(float position) {
        return (getWidth() / 2) + (position - 1) * getWidth() / 2f;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Field initializers run in order, so fadeFactor is already 2 here and this starts at 0.5;
     * onLayout recomputes it.
     */
    public float edgeThreshold = 1f / fadeFactor;

    @Override
    protected void onDraw(Canvas c) {
        if (needsBitmapRebuild) {
            // A pending request draws the fade bitmaps once and invalidates so a second pass draws
            // the gradient.
            drawFadeBitmaps(c);
            needsBitmapRebuild = false;
            invalidate();
        }
        if (!transitioning) {
            if (gradientDirty)
                rebuildGradients();
            // At rest the current page's rect is widened to the full bounds and filled with the
            // paint chosen in setLastViewPagerPage; currentPage must be 0 to 2 to index rects.
            rects[getCurrentPage()].left = bounds.left;
            rects[getCurrentPage()].right = bounds.right;
            c.drawRect(rects[getCurrentPage()], currentPaint);
        } else {
            drawTransition(c);
        }
    }

    /**
     * Page 0 maps to leftPaint, 2 to rightPaint and any other number to centerPaint;
     * backgroundView must be set first, since it is notified on every call.
     */
    void setLastViewPagerPage(int page) {
        currentPage = page;
        switch (currentPage) {
            case 0:
                currentPaint = leftPaint;
                break;
            case 2:
                currentPaint = rightPaint;
                break;
            default:
                currentPaint = centerPaint;
                break;
        }
        backgroundView.notifyColorListener();
    }

    /**
     * Adds the frame delta and sets each of the four entries of the animating row to a blend from
     * baseColors[0] toward targetColors at elapsed/duration, e.g. 150 ms of 300 gives 0.5. Past
     * the duration the animation stops with no further blend; either way the gradients are marked
     * dirty.
     */
    protected void advanceAnimation(long elapsedTime) {
        this.elapsedTime += elapsedTime;
        if (this.elapsedTime > animationDuration) {
            colorAnimating = false;
        } else {
            normalizedProgress = this.elapsedTime / (float) animationDuration;
            currentColors[animatingIndex][0] = ColorUtils.blend(baseColors[0][0], targetColors[animatingIndex][0], normalizedProgress);
            currentColors[animatingIndex][1] = ColorUtils.blend(baseColors[0][1], targetColors[animatingIndex][1], normalizedProgress);
            currentColors[animatingIndex][2] = ColorUtils.blend(baseColors[0][2], targetColors[animatingIndex][2], normalizedProgress);
            currentColors[animatingIndex][3] = ColorUtils.blend(baseColors[0][3], targetColors[animatingIndex][3], normalizedProgress);
        }
        gradientDirty = true;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilds only when the bounds changed or requestFullLayout set forceLayout.
        if (changed || forceLayout) {
            if (fadeFactor > 0f) {
                edgeThreshold = 1f / fadeFactor;
            }
            lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
            getLocationOnScreen(gradientLocation);
            bounds.left = left;
            bounds.right = right;
            bounds.top = top;
            bounds.bottom = bottom;
            // fadeRect starts one band width off the left edge until drawTransition places it.
            fadeRect.left = left - (fadeFactor > 0f ? (int) (getWidth()
                    / fadeFactor) : 0);
            fadeRect.right = left;
            fadeRect.top = top;
            fadeRect.bottom = bottom;

            // All three page rects start as the full view; drawTransition later narrows two of
            // them.
            leftRect.left = left;
            leftRect.right = right;
            leftRect.top = top;
            leftRect.bottom = bottom;
            centerRect.left = left;
            centerRect.right = right;
            centerRect.top = top;
            centerRect.bottom = bottom;
            rightRect.left = left;
            rightRect.right = right;
            rightRect.top = top;
            rightRect.bottom = bottom;

            // Must follow the bounds update, because rebuildGradients() divides by bounds.height().
            rebuildGradients();

            // A refresh asked for through requestViewPagerRefresh waits until the gradients are
            // rebuilt, so the sampled color reflects the new layout.
            if (refreshPending) {
                backgroundView.notifyColorListener();
                refreshPending = false;
            }
            if (fadeFactor > 0f) {
                // Each bitmap is one row, twice the band width: 1080 px wide with fadeFactor 2
                // gives 1080 px.
                leftFadeBitmap = Bitmap.createBitmap((int) (getWidth() / fadeFactor) * 2, 1, Bitmap.Config.ALPHA_8);
                rightFadeBitmap = Bitmap.createBitmap((int) (getWidth() / fadeFactor) * 2, 1, Bitmap.Config.ALPHA_8);
                if (fadeFactor != 2f) {
                    createSmoothFadeBitmaps(leftFadeBitmap, rightFadeBitmap);
                } else {
                    createLinearFadeBitmaps(leftFadeBitmap, rightFadeBitmap);
                }
            }
        }
    }

    /**
     * Recomputes on the CPU the color that page colorSetIndex's radial gradient has at (x, y),
     * using that page's fixed center pageToX(colorSetIndex) rather than the scrolled one. Distance
     * is normalized by gradientRadius; inside stops[2] it mixes entries 1 and 2, beyond it entries
     * 2 and 3, and the clamping in blend gives entry 1 nearer than stops[1] and entry 3 past the
     * radius.
     */
    public int getColorAt(int x, int y, boolean gradient, int colorSetIndex, boolean soft, boolean animating) {
        if (gradient) {
            if (colorSetIndex > 2) {
                return Color.TRANSPARENT;
            }
            float centerX = pageToX(colorSetIndex);
            float centerY = center.y;
            float distance;
            float fraction;

            int color1, color2;
            offsetFromCenter.x = x - centerX;
            offsetFromCenter.y = y - centerY;
            distance = offsetFromCenter.length() / gradientRadius;
            if (stops[2] > distance) {
                color1 = soft ? softColors[colorSetIndex][1] : baseColors[colorSetIndex][1];
                color2 = soft ? softColors[colorSetIndex][2] : baseColors[colorSetIndex][2];
                // While this page's colors animate, animating picks the interpolated row and false
                // picks baseColors[0]; soft has no effect then.
                if (colorAnimating && animatingIndex == colorSetIndex) {
                    int[] colors = animating ? currentColors[colorSetIndex] : baseColors[0];
                    color1 = colors[1];
                    color2 = colors[2];
                }
                // Example with stops 0.305 and 0.614: distance 0.46 gives (0.46 − 0.305) / 0.309 ≈
                // 0.5.
                fraction = (distance - stops[1]) / innerStopSpan;
            } else {
                color1 = soft ? softColors[colorSetIndex][2] : baseColors[colorSetIndex][2];
                color2 = soft ? softColors[colorSetIndex][3] : baseColors[colorSetIndex][3];
                if (colorAnimating && animatingIndex == colorSetIndex) {
                    int[] colors = animating ? currentColors[colorSetIndex] : baseColors[0];
                    color1 = colors[2];
                    color2 = colors[3];
                }
                fraction = (distance - stops[2]) / outerStopSpan;
            }
            return ColorUtils.blend(color2, color1, fraction);
        } else {
            // Mid-scroll the two neighbouring pages are sampled and mixed by the offset: position
            // 1.3 gives page 2 weighted 0.3 and page 1 weighted 0.7. From position 2 on, the next
            // index is 3, which samples as transparent.
            if (transitioning) {
                int index = (int) viewPagerPosition;
                int nextPageColor = getColorAt(x, y, true, index + 1, soft, animating);
                int pageColor = getColorAt(x, y, true, index, soft, animating);
                return ColorUtils.blend(nextPageColor, pageColor, lastOffset);
            }
            return getColorAt(x, y, true, getCurrentPage(), soft, animating);
        }
    }

    /**
     * resetToPage runs first so the animation starts from a settled page with transitioning off,
     * and elapsedTime is zeroed so the blend starts at progress 0.
     */
    public void startTransition(boolean forward, int page) {
        this.forward = forward;
        resetToPage(page);
        animatingIndex = page;
        elapsedTime = 0;
        colorAnimating = true;
        beginAnimation();
    }

    /**
     * Returns the view to rest on page with no offset or distance, so onDraw fills a single rect.
     */
    public void resetToPage(int page) {
        setLastViewPagerPage(page);
        viewPagerPosition = page;
        pageDistance = 0f;
        lastOffset = 0f;
        transitioning = false;
    }

    public void requestRedraw() {
        needsBitmapRebuild = true;
    }

    boolean forceLayout = false;

    /**
     * Sets forceLayout so the next onLayout rebuilds even when the bounds are unchanged.
     */
    public void requestFullLayout(int hint) {
        forceLayout = true;
        requestLayout();
    }

    /**
     * Defers notifyColorListener to the next onLayout that rebuilds.
     */
    public void requestViewPagerRefresh() {
        refreshPending = true;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public Paint getCurrentPaint() {
        return currentPaint;
    }

    public void setBackgroundView(BackgroundView bView) {
        backgroundView = bView;
    }

    public float getViewPagerPositionAbsolute() {
        return viewPagerPosition;
    }

    /**
     * Turns the pager callback into an absolute position and returns the signed change since the
     * previous call. currentPage follows only once the position is a whole page or more away, by
     * the truncated difference: from page 1, page 2 offset 0 moves it to 2 with pageDistance 0,
     * while page 0 offset 0.6 keeps it at 1 with pageDistance 0.4 and movingLeft false.
     */
    public float onPageScrolled(int page, float offset) {
        float absolutePosition = page + offset;
        float distanceTravelled = absolutePosition - viewPagerPosition;
        viewPagerPosition = absolutePosition;
        float pagesFromCurrent = viewPagerPosition - currentPage;
        if (currentPage > page) movingLeft = false;
        else movingLeft = true;
        if (Math.abs(pagesFromCurrent) >= 1) {
            setLastViewPagerPage(currentPage + (int) pagesFromCurrent);
        }
        lastOffset = offset;
        pageDistance = Math.abs(currentPage - viewPagerPosition);
        transitioning = pageDistance != 0;
        gradientDirty = true;
        // A pager settled at offset 0 schedules with 2 ticks, a moving one with 0.
        if (offset == 0f) {
            scheduleDraw(2, null);
        } else {
            scheduleDraw(0, null);
        }
        invalidate();
        return distanceTravelled;
    }
}
