/*
 * Round-trip and layout tests of PaintFileIo. A document written to a DataOutputStream is read
 * back into a fresh PaintDocument and compared field by field. Byte arrays edited or built by hand
 * check how the reader handles version numbers other than the one it writes. Each read also
 * asserts that no bytes are left, so reader and writer must consume exactly the same layout.
 */
package com.dorravik.studio.f.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorravik.studio.engine.brush.PaintSettings;
import com.dorravik.studio.engine.stroke.PathPoint;
import com.dorravik.studio.engine.stroke.Stroke;
import com.dorravik.studio.paintfile.PaintDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PaintFileIoTest {

    /**
     * Builds a stroke with fixed settings and one point per pressures argument, at x = i * 10.5
     * and y = i * 3. A null argument gives a point with no pressures.
     */
    static Stroke stroke(int style, float[]... pressures) {
        Stroke s = new Stroke();
        s.settings = new PaintSettings();
        s.settings.brushStyle = style;
        s.settings.brushSize = 12.5f;
        s.settings.brushColor = 0xFF112233;
        s.settings.brushMode = 6;
        s.settings.brushFlow = 120;
        s.settings.seed = -42L;
        s.settings.brushPressure = 65;
        s.settings.brushAlpha = 230;
        s.settings.flowEnabled = true;
        s.settings.animated = true;
        s.settings.sampleCount = 4;
        for (int i = 0; i < pressures.length; i++) {
            PathPoint p = new PathPoint();
            p.x = i * 10.5f;
            p.y = i * 3;
            p.pressures = pressures[i];
            s.points.add(p);
        }
        return s;
    }

    @Test
    public void writeThenReadGivesBackTheWholeDocument() throws Exception {
        PaintDocument doc = new PaintDocument();
        doc.canvasWidth = 300;
        doc.canvasHeight = 200;
        doc.setTransparentBackground(true);
        doc.setBackgroundColor(0xFF123456);
        doc.addStroke(stroke(608, new float[] {0.5f, 1}, new float[] {0.75f, 0.25f}));
        // Three null arrays test points without pressure data, next to the first stroke's
        // two-value arrays.
        doc.addStroke(stroke(53, null, null, null));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new PaintFileIo().writeDocument(doc, new DataOutputStream(bytes));

        PaintDocument read = new PaintDocument();
        PaintFileIo io = new PaintFileIo();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        io.readDocument(read, in);
        assertEquals(0, in.available());
        // The reader records the version it found, and the writer wrote 2.
        assertEquals(2, io.version);
        assertEquals(300, read.canvasWidth);
        assertEquals(200, read.canvasHeight);
        assertTrue(read.isTransparentBackground());
        assertEquals(0xFF123456, read.getBackgroundColor());
        // The read document's brushAlpha equals the 230 that both strokes were given.
        assertEquals(230, read.brushAlpha);
        assertEquals(2, read.getStrokeCount());
        for (int i = 0; i < 2; i++) {
            Stroke want = doc.getStrokes().get(i), got = read.getStrokes().get(i);
            PaintSettings a = want.settings, b = got.settings;
            // Joining the settings into one string makes a mismatch show every field at once.
            // alphaEnabled is left at its default by the helper.
            assertEquals(a.brushStyle + " " + a.brushSize + " " + a.brushColor + " " + a.brushMode + " " + a.brushFlow
                    + " " + a.seed + " " + a.brushPressure + " " + a.brushAlpha + " " + a.flowEnabled + " "
                    + a.alphaEnabled + " " + a.animated + " " + a.sampleCount,
                    b.brushStyle + " " + b.brushSize + " " + b.brushColor + " " + b.brushMode + " " + b.brushFlow
                    + " " + b.seed + " " + b.brushPressure + " " + b.brushAlpha + " " + b.flowEnabled + " "
                    + b.alphaEnabled + " " + b.animated + " " + b.sampleCount);
            assertEquals(want.points.size(), got.points.size());
            for (int j = 0; j < want.points.size(); j++) {
                // A delta of 0 demands exact float values, so coordinates and pressures must be
                // stored without loss.
                assertEquals(want.points.get(j).x, got.points.get(j).x, 0);
                assertEquals(want.points.get(j).y, got.points.get(j).y, 0);
                assertArrayEquals(want.points.get(j).pressures, got.points.get(j).pressures, 0);
            }
        }
    }

    @Test
    public void headerAndCanvasBlocksHaveTheirSizesAndOtherVersionsReadOnlyTheVersion() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new PaintFileIo().writeDocument(new PaintDocument(), new DataOutputStream(bytes));
        // header 56, canvas info 77, stroke count 4
        assertEquals(137, bytes.size());

        byte[] v1 = bytes.toByteArray();
        // DataOutputStream writes ints big-endian, so byte 3 is the version's low byte, and
        // setting it to 1 relabels the file as version 1.
        v1[3] = 1;
        PaintFileIo io = new PaintFileIo();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(v1));
        io.readDocument(new PaintDocument(), in);
        assertEquals(1, io.version);
        // As version 1 the reader still consumes all 137 bytes.
        assertEquals(0, in.available());

        ByteArrayOutputStream v3 = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(v3);
        // A hand-built version 3 stream of 67 bytes: the version, a 1, 43 zero bytes, then further
        // ints and a long.
        out.writeInt(3);
        out.writeInt(1);
        out.write(new byte[43]);
        out.writeInt(1);
        out.writeInt(0);
        out.writeLong(0);
        PaintDocument doc = new PaintDocument();
        in = new DataInputStream(new ByteArrayInputStream(v3.toByteArray()));
        io.readDocument(doc, in);
        assertEquals(3, io.version);
        assertEquals(0, doc.canvasWidth);
        assertEquals(1, doc.getStrokeCount());
        // Read this way, the stream yields a zero canvas width and one stroke whose first point
        // has no pressures, with nothing left over.
        assertNull(doc.getStrokes().get(0).points.get(0).pressures);
        assertEquals(0, in.available());
    }
}
