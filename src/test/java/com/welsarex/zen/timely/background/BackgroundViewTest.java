/*
 * Drives a BackgroundView inside a Robolectric Activity through one ordered scenario whose steps
 * build on each other: the red and blue page colours filled in early stay in use, and the ripple,
 * scroll and transition checks read state left by earlier steps. With the choreographer paused,
 * frames only come as idle advances the main looper in 16 ms steps. The four child layers are
 * fetched by index and read through their package fields. draw renders a view offscreen, ring
 * scans one row of the ripple layer, state condenses moving positions for comparison, and
 * assertNear compares colours channel by channel.
 */
package com.welsarex.zen.timely.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BackgroundViewTest {

    @Test
    public void scrollsBlendsAnimatesRipplesAndTransitions() {
        // Frames come only as the looper's clock advances (see idle), not endlessly within one idle.
        ShadowChoreographer.setPaused(true);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        BackgroundView bg = new BackgroundView(activity);
        // The fixed 1080 x 1920 size gives the layers known dimensions, which the pixel
        // coordinates below (centre 540, 960; edges 2 and 1077) rely on.
        activity.setContentView(bg, new ViewGroup.LayoutParams(1080, 1920));
        controller.start().resume().visible();
        idle(20);
        // The casts assume the child order gradient, beams and dots, circles, bubbles; any other
        // order fails here with a ClassCastException.
        BackgroundGradientView gradient = (BackgroundGradientView) bg.getChildAt(0);
        BackgroundBeamsDotsView beamsDots = (BackgroundBeamsDotsView) bg.getChildAt(1);
        View circles = bg.getChildAt(2);
        BackgroundBubblesView bubbles = (BackgroundBubblesView) bg.getChildAt(3);
        assertEquals(1920, gradient.getHeight());

        // app_background_color "0": one random theme, the same on every page.
        boolean known = false;
        // The shared colours must equal one of themes 0 to 7, compared element by element.
        for (int i = 0; i < 8; i++) known |= Arrays.equals(ThemeColors.getThemeColor(i), gradient.baseColors[1]);
        assertTrue(known);
        assertEquals(Arrays.toString(gradient.baseColors[1]), Arrays.toString(gradient.baseColors[0]));

        // Page 0 red, page 1 blue; scrolling halfway from page 1 to page 0.
        Arrays.fill(gradient.baseColors[0], Color.RED);
        Arrays.fill(gradient.baseColors[1], Color.BLUE);
        BackgroundDot dot = beamsDots.dots[0];
        PointF dotAt = new PointF(dot.getPosition().x, dot.getPosition().y);
        DotSprite beam = beamsDots.beams[0];
        PointF beamAt = new PointF(beam.getPosition().x, beam.getPosition().y);
        // The expected beam shift is perpendicular to its direction, (dir.y, -dir.x) times 50 x
        // scale; a beam heading (1, 0) at scale 1 moves by (0, -50).
        float push = 50f * beam.getScale();
        PointF beamShift = new PointF(beam.getDirection().y * push, -beam.getDirection().x * push);
        bg.onPageScrolled(0, 0.5f);
        // Half a page of scroll moves the dot back by half of (scale / 50 x 135 + dir.x) in x and
        // half of (108 + 2 x dir.x) in y; with scale 50 and dir.x 0 that is 67.5 and 54 pixels.
        assertEquals(dotAt.x - 0.5f * (dot.getScale() / 50f * 135f + dot.getDirection().x), dot.getPosition().x, 0.01f);
        assertEquals(dotAt.y - 0.5f * (108f + 2 * dot.getDirection().x), dot.getPosition().y, 0.01f);
        assertEquals(beamAt.x + beamShift.x, beam.getPosition().x, 0.01f);
        assertEquals(beamAt.y + beamShift.y, beam.getPosition().y, 0.01f);
        // The origin values match 540 px per page: 0.5 x 540 = 270 here, and 2 x 540 = 1080 on
        // page 2 below.
        assertEquals(270f, beamsDots.origin.x, 0.01f);
        Bitmap frame = draw(gradient);
        // Samples near the left and right edges of row 960 show the two page colours on either
        // side of the split.
        assertNear(Color.RED, frame.getPixel(2, 960));
        assertNear(Color.BLUE, frame.getPixel(1077, 960));
        // Accents halfway between red and blue reach the dot, bubble and ring layers.
        int tint = ColorUtils.shiftHueAndLighten(0xFF7F007F, 0f);
        // The dot paint keeps the tint's colour, but the mask cuts its alpha to 0x55.
        assertEquals(0x55FFFFFF & tint, beamsDots.dotPaint.getColor());
        assertEquals(tint, ((LightingColorFilter) bubbles.bubblePaint.getColorFilter()).getColorMultiply());

        // A ripple grows, fades in and out, and is gone after its second.
        bg.triggerEffect(new PointF(540, 960), 1, false);
        // Ring samples fall at about 256, 512 and 816 ms after the tap, and the final check at
        // about 1120 ms.
        idle(250);
        int[] early = ring(circles);
        idle(250);
        int[] peak = ring(circles);
        // Just beyond the inner edge the ring's RGB is the plain red-blue midpoint, not the
        // lightened tint; alpha is masked off because it fades.
        assertNear(0x7F007F, draw(circles).getPixel(540 + peak[0] + 3, 960) & 0xFFFFFF);
        idle(300);
        int[] late = ring(circles);
        // The radius grows at each sample, while alpha rises and then falls, peaking at the middle
        // sample.
        assertTrue(early[0] > 0 && early[0] < peak[0] && peak[0] < late[0]);
        assertTrue(early[1] < peak[1] && late[1] < peak[1]);
        idle(300);
        // -1 means no pixel on the row has any alpha left.
        assertEquals(-1, ring(circles)[0]);

        // Nearer page 0 the split moves right; on page 0 all is red.
        bg.onPageScrolled(0, 0.1f);
        int right = draw(gradient).getPixel(1077, 960);
        // At offset 0.1 the split has moved right past x 1077, so that edge is more red than blue.
        assertTrue(Color.red(right) > Color.blue(right));
        bg.onPageScrolled(0, 0f);
        assertEquals(0, bg.getCurrentPage());
        assertNear(Color.RED, draw(gradient).getPixel(1077, 960));

        // Frames run on the main looper until paused.
        bg.resumeAnimations();
        idle(16);
        Bubble bubble = bubbles.bubbles.get(0);
        float[] before = state(beamsDots, bubble);
        idle(100);
        float[] mid = state(beamsDots, bubble);
        idle(100);
        float[] after = state(beamsDots, bubble);
        // The bubble's y falls in each 100 ms step, so it moves up the screen while frames run.
        assertTrue(mid[2] < before[2] && after[2] < mid[2]);
        assertNotEquals(Arrays.toString(before), Arrays.toString(mid));
        assertNotEquals(Arrays.toString(mid), Arrays.toString(after));
        bg.pauseAnimations();
        after = state(beamsDots, bubble);
        // A second of looper time after pauseAnimations leaves every tracked position unchanged.
        idle(1000);
        assertEquals(Arrays.toString(after), Arrays.toString(state(beamsDots, bubble)));

        // To page 2: the layers follow, and page 2's blue animates to set 0's red in 300 ms.
        Arrays.fill(gradient.baseColors[2], Color.BLUE);
        bg.startColorTransition(true, 2);
        assertEquals(2, bg.getCurrentPage());
        assertEquals(1080f, beamsDots.origin.x, 0.01f);
        // viewPagerPosition takes exactly 2 at once, with no in-between value.
        assertEquals(2f, bubbles.viewPagerPosition, 0f);
        // The transition starts from page 2's own colour. idle(400) runs 25 steps, 400 ms, which
        // is past the 300 ms, and the status bar ends on the same red.
        assertNear(Color.BLUE, draw(gradient).getPixel(540, 960));
        idle(400);
        assertNear(Color.RED, draw(gradient).getPixel(540, 960));
        assertNear(Color.RED, activity.getWindow().getStatusBarColor());
    }

    /** Runs the main looper for about ms, one 16 ms frame at a time. */
    private static void idle(long ms) {
        // Each step runs 16 ms and the total rounds up: idle(20) runs two steps, 32 ms, and
        // idle(250) runs 16 steps, 256 ms.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static Bitmap draw(View view) {
        // The bitmap takes the view's laid-out size, so a view not yet laid out has width 0 and
        // createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Inner radius of the ring on row 960 right of x 540 (-1: none) and its highest alpha. */
    private static int[] ring(View circles) {
        Bitmap bitmap = draw(circles);
        int inner = -1, alpha = 0;
        // Only the right half of row 960 is scanned. inner is the first pixel with any alpha,
        // while alpha is the maximum over the whole half, so the two values can come from
        // different pixels.
        for (int x = 540; x < 1080; x++) {
            int a = Color.alpha(bitmap.getPixel(x, 960));
            if (a > 0 && inner < 0) inner = x - 540;
            alpha = Math.max(alpha, a);
        }
        return new int[]{inner, alpha};
    }

    private static float[] state(BackgroundBeamsDotsView beamsDots, Bubble bubble) {
        PointF dot = beamsDots.dots[1].getPosition(), beam = beamsDots.beams[1].getPosition();
        // Dot and beam coordinates are summed and only checked for change or equality; the
        // bubble's y is kept apart because its direction is asserted.
        return new float[]{dot.x + beam.x, dot.y + beam.y, bubble.position.y};
    }

    private static void assertNear(int expected, int actual) {
        // Shifts 0, 8, 16 and 24 visit blue, green, red and alpha. Each must be within 3 of the
        // expected value, and a failure message shows the actual colour in hex.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >>> shift) & 255, (actual >>> shift) & 255, 3);
        }
    }
}
