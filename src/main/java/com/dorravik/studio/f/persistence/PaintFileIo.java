/*
 * Reads and writes a painting as a binary stream through DataInputStream and DataOutputStream. The
 * stream holds a header, then canvas information, then a stroke count, then each stroke's
 * settings, point count, per-point pressure count and points. Each read method consumes exactly
 * the fields its write counterpart produces, in the same order, so changing one side alone shifts
 * every later field. readHeader stores version, and readCanvasInfo checks it, so readDocument must
 * read the header first.
 */
package com.dorravik.studio.f.persistence;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.dorravik.studio.engine.brush.PaintSettings;
import com.dorravik.studio.engine.stroke.PathPoint;
import com.dorravik.studio.engine.stroke.Stroke;
import com.dorravik.studio.paintfile.PaintDocument;

public class PaintFileIo {

	private String logTag = "PaintFile";
	/**
	 * Set by readHeader from the stream. Only 1 and 2 lead to header padding and canvas fields
	 * being read.
	 */
	public int version;
	public long createdTime;
	
	/**
	 * Version that writeHeader writes. Its value 2 selects the header and canvas layout written
	 * below.
	 */
	private int writeVersion = 2;
	private int strokeCount;
	
	protected void log(String tag, String message) {
	}

	/**
	 * Field order is an int style, a float size, ints for colour, mode and flow, a long seed, ints
	 * for pressure and alpha, three booleans, and an int sample count. It mirrors writeSettings.
	 */
	public void readSettings(PaintSettings s, DataInputStream in) throws IOException {
			s.brushStyle = in.readInt();
			s.brushSize = in.readFloat();
			s.brushColor = in.readInt();
			s.brushMode = in.readInt();
			s.brushFlow = in.readInt();
			s.seed = in.readLong();
			s.brushPressure = in.readInt();
			s.brushAlpha = in.readInt();
			s.flowEnabled = in.readBoolean();
			s.alphaEnabled = in.readBoolean();
			s.animated = in.readBoolean();
			s.sampleCount = in.readInt();
	}
	public void writeSettings(PaintSettings s, DataOutputStream out) throws IOException {
			out.writeInt(s.brushStyle);
			out.writeFloat(s.brushSize);
			out.writeInt(s.brushColor);
			out.writeInt(s.brushMode);
			out.writeInt(s.brushFlow);
			out.writeLong(s.seed);
			out.writeInt(s.brushPressure);
			out.writeInt(s.brushAlpha);
			out.writeBoolean(s.flowEnabled);
			out.writeBoolean(s.alphaEnabled);
			out.writeBoolean(s.animated);
			out.writeInt(s.sampleCount);
	}
	
	/**
	 * pressureElemCount comes from the stroke, not from the point. With 0, only x and y are read
	 * and pt.pressures is left as it was.
	 */
	public void readPoint(PathPoint pt, int pressureElemCount, DataInputStream in) throws IOException {
		pt.x = (in.readFloat());
		pt.y = (in.readFloat());
		if (pressureElemCount > 0) {
			pt.pressures = new float[pressureElemCount];
			for (int i = 0; i < pressureElemCount; i++) {
				pt.pressures[i] = in.readFloat();
			}
		}
	}
		
	public void writePoint(PathPoint pt, DataOutputStream out) throws IOException {
			out.writeFloat( pt.x);
			out.writeFloat(pt.y);
			// save the pressure information also
			if (pt.pressures != null) {
				for (int i = 0; i < pt.pressures.length; i++) {
					out.writeFloat(pt.pressures[i]);
				}
			}
	}
	
	/**
	 * Settings go into a new PaintSettings, and points are appended to s.points, so a stroke that
	 * already holds points keeps them.
	 */
	public void readStroke(Stroke s, DataInputStream in) throws IOException {
			PaintSettings settings = new PaintSettings();
			readSettings(settings, in);
			s.settings = settings;
			int pointCount = in.readInt();
			int pressureElemCount = in.readInt();
			for (int i = 0; i < pointCount; i++) {
				PathPoint pt = new PathPoint();
				readPoint(pt, pressureElemCount, in);
				s.points.add(pt);
			}
	}
	
	/**
	 * The pressure count is taken from the first point only, so the stroke needs at least one
	 * point. Every point must also carry that many pressures: if the first has 3 and a later one
	 * has 2, the reader still takes 3 floats for it and the rest of the file is misread.
	 */
	public void writeStroke(Stroke s, DataOutputStream out) throws IOException {
			writeSettings(s.settings, out);
			out.writeInt(s.points.size());
			PathPoint pt = s.points.get(0);
			int pressureElemCount = pt.pressures == null ? 0 : pt.pressures.length;
			out.writeInt(pressureElemCount);
			for (PathPoint p : s.points) {
				writePoint(p, out);
			}
	}

	public void readDocument(PaintDocument doc, DataInputStream in) throws IOException {
		readHeader(in);
		readCanvasInfo(doc, in);
		readStrokes(doc, in);
	}

	public void writeDocument(PaintDocument doc, DataOutputStream out) throws IOException {
		writeHeader(out);
		writeCanvasInfo(doc, out);
		writeStrokes(doc, out);
	}

	/**
	 * For versions 1 and 2 this skips one int, reads the creation time and skips 10 more ints. Any
	 * other version reads nothing further, and readCanvasInfo reads nothing either, so the stroke
	 * count directly follows the version.
	 */
	public void readHeader(DataInputStream in) throws IOException {
		version = in.readInt();
		log(logTag, "file version " + version);
		if (version == 1 || version == 2) {
			in.readInt();
			createdTime = in.readLong();
			for (int i = 2; i < 12; i++) {
				in.readInt();
			}
		}
	}

	/**
	 * Writes 12, the current time in milliseconds and 10 zero ints, which is exactly what
	 * readHeader skips or reads.
	 */
	public void writeHeader(DataOutputStream out) throws IOException {
		out.writeInt(writeVersion);
		if (writeVersion == 1 || writeVersion == 2) {
			out.writeInt(12);
			out.writeLong(System.currentTimeMillis());
			for (int i = 2; i < 12; i++) {
				out.writeInt(0);
			}
		}
	}

	public void readCanvasInfo(PaintDocument doc, DataInputStream in) throws IOException {
		if (version == 1 || version == 2) {
			doc.canvasWidth = in.readInt();
			doc.canvasHeight = in.readInt();
			doc.setTransparentBackground(in.readBoolean());
			doc.setBackgroundColor(in.readInt());
			// Skips the 16 reserved ints that writeCanvasInfo writes as zeros.
			for (int i = 4; i < 20; i++) {
				in.readInt();
			}
		}
	}

	public void writeCanvasInfo(PaintDocument doc, DataOutputStream out) throws IOException {
		if (writeVersion == 1 || writeVersion == 2) {
			out.writeInt(doc.canvasWidth);
			out.writeInt(doc.canvasHeight);
			out.writeBoolean(doc.isTransparentBackground());
			out.writeInt(doc.getBackgroundColor());
			for (int i = 4; i < 20; i++) {
				out.writeInt(0);
			}
		}
	}
	
	/**
	 * doc.brushAlpha ends as the alpha of the last stroke read. With a count of 0 it is left
	 * unchanged.
	 */
	public void readStrokes(PaintDocument doc, DataInputStream in) throws IOException {
			strokeCount = in.readInt();
			for (int i = 0; i < strokeCount; i++) {
				Stroke s = new Stroke();
				readStroke(s, in);
				doc.addStroke(s);
				doc.brushAlpha = s.settings.brushAlpha;
			}
	}

	public void writeStrokes(PaintDocument doc, DataOutputStream out) throws IOException {
			out.writeInt(doc.getStrokeCount());
			for (Stroke s : doc.getStrokes()) {
				writeStroke(s, out);
			}
	}

	
}
