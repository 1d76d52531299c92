/*
 * Stacks the gradient view under three effect layers in one frame and routes pager scrolls, page
 * jumps and color changes to all of them. BackgroundGradientView calls back into updateColors when
 * it rebuilds and into notifyColorListener when its page changes, so the links set in the
 * constructor must exist before the first layout. Scrolls reach the gradient first, because its
 * new absolute position and travel distance feed the other layers.
 */
package com.welsarex.zen.timely.background;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BackgroundView extends FrameLayout {

    private BackgroundGradientView gradientView;
    private BackgroundBeamsDotsView beamsDotsView;
    private BackgroundCircleEffectView circleEffectView;
    private BackgroundBubblesView bubblesView;
    private StatusBarTinter statusBarTinter;
    private TaskColorizer taskColorizer;

    public BackgroundView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BackgroundView(Context context) {
        this(context, null);
    }

    public BackgroundView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        gradientView = new BackgroundGradientView(context);
        beamsDotsView = new BackgroundBeamsDotsView(context);
        circleEffectView = new BackgroundCircleEffectView(context);
        bubblesView = new BackgroundBubblesView(context);
        // The back link is set before the view is added and laid out, since the gradient's
        // onLayout calls back into updateColors.
        gradientView.setBackgroundView(this);
        statusBarTinter = new StatusBarTinter(context);
        taskColorizer = new TaskColorizer(context);

        // Added in drawing order, so the effect layers paint over the gradient.
        addView(gradientView);
        addView(beamsDotsView);
        addView(circleEffectView);
        addView(bubblesView);
    }

    /**
     * Called from rebuildGradients with entries 3, 2 and 1 of the blended colors. The status bar
     * colors are sampled at top and bottom center in scroll-aware mode with the animating row, so
     * they follow both scrolling and color animation.
     */
    void updateColors(int outerColor, int middleColor, int innerColor) {
        circleEffectView.setColors(outerColor, middleColor, innerColor);
        beamsDotsView.setTint(middleColor);
        bubblesView.setTint(middleColor);
        int topColor = gradientView.getColorAt(getWidth() / 2, 0, false, 0, false, true);
        int bottomColor = gradientView.getColorAt(getWidth() / 2, getHeight(), false, 0, false, true);
        if (statusBarTinter != null) {
            statusBarTinter.setBarColors(topColor, bottomColor);
        }
    }

    public void pauseAnimations() {
        beamsDotsView.stopAnimation();
        bubblesView.stopAnimation();
    }

    public int getCurrentPage() {
        return gradientView.getCurrentPage();
    }

    public void notifyColorListener() {
        if (taskColorizer != null) {
            // Samples the current page's gradient at the top center with base colors, not the
            // animating row.
            taskColorizer.applyTaskColor(getColor(getWidth() / 2, 0, true, gradientView.getCurrentPage(), false));
        }
    }

    public int getColor(int x, int y, boolean gradient, int colorSetIndex, boolean soft) {
        return gradientView.getColorAt(x, y, gradient, colorSetIndex, soft, false);
    }

    public void resumeAnimations() {
        // Stopping first means each start begins from a stopped state; the fade bitmaps are also
        // redrawn on the next frame.
        pauseAnimations();
        beamsDotsView.startAnimation();
        gradientView.requestRedraw();
        bubblesView.startAnimation();
    }

    public void setPagePosition(int page) {
        gradientView.resetToPage(page);
        beamsDotsView.setViewPagerPositionAbsolute(page);
        circleEffectView.setViewPagerPositionAbsolute(page);
        bubblesView.setViewPagerPositionAbsolute(page);
    }

    public void onPageScrolled(int page, float offset) {
        // distance is the signed position change, e.g. 0.1 for a scroll from 1.2 to 1.3.
        float distance = gradientView.onPageScrolled(page, offset);
        beamsDotsView.setViewPagerPositionAbsolute(gradientView.getViewPagerPositionAbsolute());
        beamsDotsView.moveDots(distance);
        beamsDotsView.moveBeams(distance);
        circleEffectView.setViewPagerPositionAbsolute(gradientView.getViewPagerPositionAbsolute());
        bubblesView.setViewPagerPositionAbsolute(gradientView.getViewPagerPositionAbsolute());
    }

    public final void triggerEffect(PointF point, int iterations, boolean moving) {
        circleEffectView.addRipple(point, iterations, moving);
    }

    public final void triggerEffectAt(PointF point, int iterations, boolean moving, int delay, float alpha) {
        circleEffectView.addRipple(point, iterations, moving, delay, alpha);
    }

    public void startColorTransition(boolean forward, int page) {
        // The gradient's color animation starts first; setPagePosition then resets the gradient to
        // the same page and moves the effect layers there.
        gradientView.startTransition(forward, page);
        setPagePosition(page);
    }
}
