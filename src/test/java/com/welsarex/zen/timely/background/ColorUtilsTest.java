/*
 * Checks ColorUtils against sRGB figures with a D65 white: luminance on a 0 to 100 scale,
 * recolouring to a target luminance while keeping chromaticity, picking the brightest of three
 * colours, and blending with a clamped weight.
 */
package com.welsarex.zen.timely.background;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {

    @Test
    public void luminanceBlendAndMaxFollowSrgbD65() {
        assertEquals(100.0, ColorUtils.getLuminance(Color.WHITE), 0.01);
        assertEquals(0.0, ColorUtils.getLuminance(Color.BLACK), 0.0);
        // 71.52 is green's share of sRGB luminance, 0.7152, times 100.
        assertEquals(71.52, ColorUtils.getLuminance(Color.GREEN), 0.01);
        // 0.5 -> Y = 100 * 0.5^2.2 = 21.76: mid gray; black borrows the white point's chromaticity.
        assertEquals(Color.rgb(128, 128, 128), ColorUtils.withLuminance(Color.WHITE, 0.5));
        assertEquals(Color.rgb(128, 128, 128), ColorUtils.withLuminance(Color.BLACK, 0.5));
        // The hue stays: Y 4.74 of pure red is red 130.
        assertEquals(Color.rgb(130, 0, 0), ColorUtils.withLuminance(Color.RED, 0.25));
        assertEquals(Color.GREEN, ColorUtils.maxLuminanceColor(Color.RED, Color.GREEN, Color.BLUE));
        assertEquals(Color.WHITE, ColorUtils.maxLuminanceColor(Color.WHITE, Color.GRAY, Color.BLACK));
        // A tie for the highest goes to the third colour.
        assertEquals(Color.BLACK, ColorUtils.maxLuminanceColor(Color.WHITE, Color.WHITE, Color.BLACK));
        // Each channel, alpha included, is averaged and truncated: 255 x 0.5 gives 0x7F.
        assertEquals(0xFF7F7F7F, ColorUtils.blend(Color.WHITE, Color.BLACK, 0.5f));
        assertEquals(0x7F7F7F7F, ColorUtils.blend(Color.WHITE, Color.TRANSPARENT, 0.5f));
        // The weight belongs to the first colour and is clamped to 0..1: 2 gives the first colour,
        // -1 the second.
        assertEquals(Color.BLUE, ColorUtils.blend(Color.BLUE, Color.RED, 2f));
        assertEquals(Color.RED, ColorUtils.blend(Color.BLUE, Color.RED, -1f));
    }
}
