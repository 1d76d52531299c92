/*
 * Tests the kid painter screen. It checks how the starter methods launch it for a blank canvas, a
 * photo or a square photo, and how strokes and toolbar icons change its document. It also checks
 * when the painter saves to the gallery folder on leaving, and that the chosen brush carries over
 * to a new start. The paint helper taps a toolbar view by its drawable-id tag, draws a single
 * straight stroke and returns the painter's document. With no tool and no points it serves as a
 * plain getter.
 */
package com.welsarex.zen.kidpainter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravik.studio.engine.stroke.Stroke;
import com.dorravik.studio.paintfile.PaintDocument;
import com.welsarex.zen.framework.config.AdConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KidPainterTest {

    /**
     * Taps the toolbar icon tool (0: none), then paints a stroke from (x0, y0) to (x1, y1) if given;
     * gives back the painter's document.
     */
    static PaintDocument paint(Activity p, int tool, float... xy) {
        if (tool != 0) {
            p.getWindow().getDecorView().findViewWithTag(tool).performClick();
        }
        MyPaintView v = (MyPaintView) p.findViewById(R.id.paint_view);
        // Only the first four values are used: a down at the start, one move and an up at the end.
        if (xy.length > 0) {
            long t = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_MOVE, xy[2], xy[3], 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, xy[2], xy[3], 0));
        }
        return v.getPaintDocument();
    }

    @Test
    public void starterOpensBlankAndPhotoCanvasesButNothingUnderMonkeyTesting() throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        String folder = a.getFilesDir().getPath();
        Starter.startBlankPainter(a, 0xFF2196F3, folder);
        // Each start is read back from the launching activity and built, so the test sees the
        // exact intent Starter made.
        KidPainter p = Robolectric.buildActivity(KidPainter.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The blank canvas is filled with the requested colour.
        assertEquals(0xFF2196F3, paint(p, 0).getBitmap().getPixel(10, 200));

        File photo = new File(folder, "photo.png");
        Bitmap green = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        green.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        Starter.startPhotoPainter(a, Uri.fromFile(photo), folder);
        p = Robolectric.buildActivity(KidPainter.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // 320 x 470 canvas: the square photo fills the middle 320 x 320, white above and below
        assertEquals(Color.GREEN, paint(p, 0).getBitmap().getPixel(160, 235));
        assertEquals(Color.WHITE, paint(p, 0).getBitmap().getPixel(160, 20));
        // The plain photo canvas keeps no top margin, unlike the square one below.
        assertEquals(0, ((RelativeLayout.LayoutParams) p.findViewById(R.id.paint_view).getLayoutParams()).topMargin);

        Starter.startSquarePhotoPainter(a, Uri.fromFile(photo), folder);
        p = Robolectric.buildActivity(KidPainter.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) p.findViewById(R.id.paint_view).getLayoutParams();
        // (470 - 56 - 72 - 320) / 2 = 11 at density 1
        assertEquals(11, lp.topMargin);
        // The bottom margin is the 72 from that sum plus the same 11.
        assertEquals(72 + 11, lp.bottomMargin);

        AdConfigManager.getInstance(a).getAdConfig().monkeyTesting = true;
        Starter.startBlankPainter(a, Color.RED, folder);
        Starter.startPhotoPainter(a, Uri.fromFile(photo), folder);
        Starter.startSquarePhotoPainter(a, Uri.fromFile(photo), folder);
        // With monkey testing on, none of the three starters launches anything.
        assertNull(shadowOf(a).getNextStartedActivity());
        AdConfigManager.getInstance(a).getAdConfig().monkeyTesting = false;
    }

    @Test
    public void strokesPaintAndToolbarIconsAct() {
        KidPainter p = Robolectric.buildActivity(KidPainter.class, new Intent("New Blank Canvas")).setup().get();
        // A blank-canvas start hides the new-canvas icon.
        assertEquals(View.GONE, p.getWindow().getDecorView().findViewWithTag(R.drawable.btn_new).getVisibility());
        PaintDocument doc = paint(p, 0, 20, 100, 200, 100);
        Stroke red = doc.getStrokes().get(0);
        assertEquals(Color.RED, doc.getBitmap().getPixel(100, 100));
        // 30 pixels below the stroke, the white background is untouched.
        assertEquals(Color.WHITE, doc.getBitmap().getPixel(100, 130));

        View panel = p.findViewById(R.id.brush_panel);
        paint(p, R.drawable.btn_brush);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Picking an entry closes the panel, and the next stroke stores the matching brush style.
        panel.findViewWithTag(1105).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(1361, paint(p, 0, 20, 300, 200, 300).getStrokes().get(1).settings.brushStyle);

        Stroke eraser = paint(p, R.drawable.btn_eraser, 100, 50, 100, 150).getStrokes().get(2);
        // The eraser width is 30 scaled by screen density.
        assertEquals(30f * p.getResources().getDisplayMetrics().density, eraser.settings.brushSize, 0f);
        // The eraser paints the white background over the red crossing.
        assertEquals(Color.WHITE, doc.getBitmap().getPixel(100, 100));

        // Undo removes the eraser stroke and redraws the red. Redo puts back the same Stroke
        // object and leaves the first stroke in place.
        paint(p, R.drawable.btn_undo);
        assertEquals(Color.RED, doc.getBitmap().getPixel(100, 100));
        assertEquals(2, doc.getStrokeCount());
        paint(p, R.drawable.btn_redo);
        assertEquals(Color.WHITE, doc.getBitmap().getPixel(100, 100));
        assertSame(eraser, doc.getStrokes().get(2));
        assertSame(red, doc.getStrokes().get(0));
    }

    @Test
    public void savesToTheGalleryFolderThenLeavesWithoutAskingUntilANewStroke() throws Exception {
        File folder = new File(Robolectric.setupActivity(Activity.class).getFilesDir(), "gallery");
        folder.mkdirs();
        Intent intent = new Intent("New Blank Canvas").putExtra("gallery_folder", folder.getPath());
        KidPainter p = Robolectric.buildActivity(KidPainter.class, intent).setup().get();
        paint(p, R.drawable.btn_save, 20, 100, 200, 100);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Saving confirms with a toast and writes one mg_<digits>.jpg file.
        assertEquals("保存成功，请到'我的作品'查看", ShadowToast.getTextOfLatestToast());
        String[] saved = folder.list();
        assertEquals(1, saved.length);
        assertTrue(saved[0], saved[0].matches("mg_\\d+\\.jpg"));
        int px = BitmapFactory.decodeStream(new FileInputStream(new File(folder, saved[0]))).getPixel(100, 100);
        // JPEG is lossy, so the red stroke is checked with thresholds instead of an exact colour.
        assertTrue(Integer.toHexString(px), Color.red(px) > 200 && Color.green(px) < 60);
        // The dialog is reset first, so a null latest dialog proves that leaving after a save asks
        // nothing.
        ShadowDialog.reset();
        p.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(p.isFinishing());

        // a later millisecond, so a new name
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        p = Robolectric.buildActivity(KidPainter.class, intent).setup().get();
        // A fresh canvas with no stroke still asks on leaving. The positive answer saves a second
        // file and finishes.
        p.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(2, folder.list().length);
        assertTrue(p.isFinishing());

        // a stroke after a save: leaving asks again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        p = Robolectric.buildActivity(KidPainter.class, intent).setup().get();
        paint(p, R.drawable.btn_save, 20, 100, 200, 100);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        paint(p, 0, 20, 300, 200, 300);
        ShadowDialog.reset();
        p.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(3, folder.list().length);
        assertTrue(p.isFinishing());

        // a save that fails says so and stays
        intent.putExtra("gallery_folder", new File(folder, "missing").getPath());
        p = Robolectric.buildActivity(KidPainter.class, intent).setup().get();
        p.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
    }

    @Test
    public void leavingSavesTheBrushAndANewStartRestoresItOnTheLaunchColour() {
        ActivityController<KidPainter> c = Robolectric.buildActivity(KidPainter.class,
                new Intent("New Blank Canvas").putExtra("background-color", Color.YELLOW)).setup();
        paint(c.get(), R.drawable.btn_brush);
        // The brush entry is picked on a yellow canvas, then the painter is destroyed before a new
        // one starts.
        c.get().findViewById(R.id.brush_panel).findViewWithTag(51).performClick();
        c.pause().stop().destroy();

        KidPainter p = Robolectric.buildActivity(KidPainter.class,
                new Intent("New Blank Canvas").putExtra("background-color", Color.BLUE)).setup().get();
        PaintDocument doc = paint(p, 0, 20, 100, 200, 100);
        // The new painter restores the style and draws in red. Below the stroke it shows its own
        // launch colour, blue.
        assertEquals(51, doc.getStrokes().get(0).settings.brushStyle);
        assertEquals(Color.RED, doc.getStrokes().get(0).settings.brushColor);
        assertEquals(Color.BLUE, doc.getBitmap().getPixel(100, 200));
    }
}
