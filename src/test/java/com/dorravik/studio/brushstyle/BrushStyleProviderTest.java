/*
 * Tests the brush id sequence and the density-scaled defaults that BrushStyleProvider applies to a
 * BrushState.
 */
package com.dorravik.studio.brushstyle;

import static org.junit.Assert.assertEquals;

import com.dorravik.studio.engine.brush.BrushState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrushStyleProviderTest {

    static String defaults(BrushStyleProvider p, int id) {
        BrushState s = new BrushState();
        s.brushId = id;
        p.applyBrushDefaults(s);
        // Packs the defaults into one string, min-max then alpha and flow, so one assert checks
        // all four.
        return s.minSize + "-" + s.maxSize + " a" + s.alpha + " f" + s.flow;
    }

    @Test
    public void brushIdsComeInTurnAndWrapAfterTheFifteenth() {
        BrushStyleProvider p = new BrushStyleProvider();
        int first = p.nextBrushId();
        for (int i = 1; i < 15; i++) {
            p.nextBrushId();
        }
        // Fifteen calls make one cycle: the sixteenth returns the first id, 39, again, and the
        // next call gives 53.
        assertEquals(39, first);
        assertEquals(39, p.nextBrushId());
        assertEquals(53, p.nextBrushId());
    }

    @Test
    public void defaultsScaleWithDensityUpTo2_5AndKeepTheMinimumAtLeast1() {
        BrushStyleProvider p = new BrushStyleProvider();
        p.densityRatio = 2;
        // unlisted id: 5 x 12 gives (int) 7.52 and (int) 18.05
        assertEquals("7.0-18.0 a255 f255", defaults(p, 999));
        // Listed ids carry their own sizes and alpha, while flow stays 255 in every case shown.
        assertEquals("30.0-75.0 a230 f255", defaults(p, 608));
        assertEquals("1.0-3.0 a200 f255", defaults(p, 262));
        p.densityRatio = 4;
        assertEquals("37.0-187.0 a255 f255", defaults(p, 1030));
    }
}
