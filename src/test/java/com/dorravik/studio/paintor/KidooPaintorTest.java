/*
 * Drives the painter activity with synthetic finger strokes and toolbar taps, then checks the
 * document bitmap, the saved files and the started intents. Every test uses the paint helper,
 * which clicks a toolbar view found by its drawable id as tag and then sends a down, moves and an
 * up to the paint view. The tests cover replaying the strokes as a movie, the new-canvas dialog
 * with its save and discard paths, the shake-to-clear menu switch and its sensor listener, sharing
 * through a chooser, and saving with a thumbnail.
 */
package com.dorravik.studio.paintor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dorravik.android.jlmyll.R;
import com.dorravik.studio.brushstyle.BrushStyleProvider;
import com.dorravik.studio.paintfile.PaintDocument;
import com.dorravik.studio.paintfile.PaintFileEntry;
import com.welsarex.zen.kidpainter.MyPaintView;

import org.junit.Test;

import com.welsarex.zen.framework.share.FileProviderReset;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KidooPaintorTest {

    /** Taps the toolbar icon tool (0: none), then paints a finger stroke through the points (x0, y0, x1, y1, ...). */
    static void paint(KidooPaintor p, int tool, float... xy) {
        // The tag is compared by equals with the boxed int, so toolbar views must carry Integer
        // tags equal to their drawable ids.
        if (tool != 0) {
            p.getWindow().getDecorView().findViewWithTag(tool).performClick();
        }
        // With no coordinates the call only taps the tool.
        if (xy.length == 0) {
            return;
        }
        MyPaintView v = (MyPaintView) p.findViewById(R.id.paint_view);
        long t = SystemClock.uptimeMillis();
        // xy holds x, y pairs. Event times step by the array index, so a two-point stroke gets its
        // down at t and its move at t + 2.
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
        // The up repeats the last point at t + xy.length, which is after every move.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    @Test
    public void playMovieRedrawsTheStrokesInOrderOnAClearedCanvas() {
        KidooPaintor p = Robolectric.buildActivity(KidooPaintor.class).setup().get();
        Bitmap b = ((MyPaintView) p.findViewById(R.id.paint_view)).getPaintDocument().getBitmap();
        paint(p, 0, 20, 100, 200, 100);
        paint(p, R.drawable.btn_eraser, 100, 50, 100, 150);
        paint(p, R.drawable.btn_movie);
        // Right after the tap the canvas is cleared to opaque black, before any stroke is redrawn.
        assertEquals(0xFF000000, b.getPixel(50, 100));
        // Two seconds of main-looper time let the posted playback steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0xFFFF0000, b.getPixel(50, 100));
        // the eraser stroke came second, so it covers the crossing again
        assertEquals(0xFF000000, b.getPixel(100, 100));
    }

    @Test
    public void newCanvasAndShakeToClear() throws Exception {
        // The controller is kept so the activity can later be destroyed and its sensor listener
        // count checked.
        ActivityController<KidooPaintor> c = Robolectric.buildActivity(KidooPaintor.class).setup();
        KidooPaintor p = c.get();
        PaintDocument doc = ((MyPaintView) p.findViewById(R.id.paint_view)).getPaintDocument();
        paint(p, 0, 20, 100, 200, 100);
        paint(p, R.drawable.btn_new);
        Dialog asked = ShadowDialog.getLatestDialog();
        ((AlertDialog) asked).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // no alpha in this provider: no save-as dialog follows, the painting is saved under a new name
        assertNull(ShadowDialog.getLatestDialog().findViewById(android.R.id.edit));
        List<PaintFileEntry> saved = PaintFileEntry.list(p);
        assertEquals(1, saved.size());
        assertEquals(1, saved.get(0).read().getStrokeCount());
        doc = ((MyPaintView) p.findViewById(R.id.paint_view)).getPaintDocument();
        assertEquals(0, doc.getStrokeCount());
        // A new provider gives the same background colour, so the colour of the fresh canvas is
        // predictable here.
        assertEquals(new BrushStyleProvider().pickBackgroundColor(), doc.getBitmap().getPixel(100, 100));
        // The save path plays no tone.
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());

        paint(p, 0, 20, 100, 200, 100);
        paint(p, R.drawable.btn_new);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ofMillis(400), ShadowToneGenerator.getPlayedTones().get(0).duration());
        // doc is not fetched again, so discarding emptied the same document the stroke went into.
        assertEquals(0, doc.getStrokeCount());
        assertEquals(doc.getBackgroundColor(), doc.getBitmap().getPixel(100, 100));

        SensorManager sm = (SensorManager) p.getSystemService(Context.SENSOR_SERVICE);
        // Adds an accelerometer to the shadow sensor manager so that getDefaultSensor below has
        // one to return.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Menu menu = new RoboMenu(p);
        p.onPrepareOptionsMenu(menu);
        assertEquals("Enable Shake-to-Clear", menu.findItem(136).getTitle());
        // Selecting the item turns shake-to-clear on, and preparing the menu again shows the
        // opposite title.
        p.onOptionsItemSelected(menu.findItem(136));
        p.onPrepareOptionsMenu(menu);
        assertEquals("Disable Shake-to-Clear", menu.findItem(136).getTitle());
        paint(p, 0, 20, 100, 200, 100);
        // A reading of 30 on x, with 9.8 of gravity on z, counts as a shake and clears the stroke
        // just drawn.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {30, 0, 9.8f}).build());
        doc = ((MyPaintView) p.findViewById(R.id.paint_view)).getPaintDocument();
        assertEquals(0, doc.getStrokeCount());
        assertEquals(doc.getBackgroundColor(), doc.getBitmap().getPixel(100, 100));
        // Destroying the activity leaves no listener on the sensor manager.
        c.pause().stop().destroy();
        assertEquals(0, shadowOf(sm).getListeners().size());

        // A fresh painter registers exactly one listener again during setup.
        Robolectric.buildActivity(KidooPaintor.class).setup();
        assertEquals(1, shadowOf(sm).getListeners().size());
    }

    @Test
    public void shareSendsTheShareTextAndThePainting() throws Exception {
        FileProviderReset.reset();
        KidooPaintor p = Robolectric.buildActivity(KidooPaintor.class).setup().get();
        paint(p, 0, 20, 100, 200, 100);
        Menu menu = new RoboMenu(p);
        p.onPrepareOptionsMenu(menu);
        // Item 50 starts the share. The chooser wraps the ACTION_SEND intent as its EXTRA_INTENT.
        p.onOptionsItemSelected(menu.findItem(50));
        Intent chooser = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(p.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is read back through the content resolver and decoded, to confirm it
        // holds the red stroke.
        Bitmap png = BitmapFactory.decodeStream(p.getContentResolver().openInputStream(uri));
        assertEquals(0xFFFF0000, png.getPixel(100, 100));
    }

    @Test
    public void savePaintWritesTheDocumentAndAThumbnailUnderItsName() throws Exception {
        KidooPaintor p = Robolectric.buildActivity(KidooPaintor.class).setup().get();
        paint(p, 0, 20, 100, 200, 100);
        paint(p, R.drawable.btn_save);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        p.showSaveAsDialog();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(android.R.id.edit)).setText("cat");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets posted save work finish before the files are listed.
        shadowOf(Looper.getMainLooper()).idle();
        List<PaintFileEntry> saved = PaintFileEntry.list(p);
        assertEquals(2, saved.size());
        assertEquals("cat", saved.get(1).getName());
        // Both entries hold the single stroke, its red pixel and a non-empty thumbnail.
        for (PaintFileEntry e : saved) {
            PaintDocument doc = e.read();
            assertEquals(1, doc.getStrokeCount());
            assertEquals(0xFFFF0000, doc.getBitmap().getPixel(100, 100));
            assertTrue(e.getThumbnail().length() > 0);
        }
    }
}
