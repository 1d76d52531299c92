package com.dorravik.studio.paintor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dorravik.android.jlmyll.R;
import com.welsarex.zen.kidpainter.MyPaintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KidooPaintorTest {

    /** Draws a finger stroke through the points (x0, y0, x1, y1, ...). */
    static void stroke(MyPaintView v, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    static MyPaintView paintView(KidooPaintor p) {
        return (MyPaintView) p.findViewById(R.id.paint_view);
    }

    static void tap(KidooPaintor p, int icon) {
        p.getWindow().getDecorView().findViewWithTag(icon).performClick();
    }

    @Test
    public void playMovieRedrawsTheStrokesInOrderOnAClearedCanvas() {
        KidooPaintor p = Robolectric.buildActivity(KidooPaintor.class).setup().get();
        MyPaintView v = paintView(p);
        Bitmap b = v.getPaintDocument().getBitmap();
        stroke(v, 20, 100, 200, 100);
        tap(p, R.drawable.btn_eraser);
        stroke(v, 100, 50, 100, 150);
        tap(p, R.drawable.btn_movie);
        assertEquals(0xFF000000, b.getPixel(50, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0xFFFF0000, b.getPixel(50, 100));
        // the eraser stroke came second, so it covers the crossing again
        assertEquals(0xFF000000, b.getPixel(100, 100));
    }
}
