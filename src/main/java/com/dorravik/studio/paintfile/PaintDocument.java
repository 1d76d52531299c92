package com.dorravik.studio.paintfile;

import java.util.ArrayList;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.dorravik.studio.engine.brush.PaintSettings;
import com.dorravik.studio.engine.stroke.PathPoint;
import com.dorravik.studio.engine.stroke.Stroke;

/**
 * A painting: canvas size, background and strokes, and the bitmap they are drawn on. The bitmap is
 * made and drawn from the strokes on first use.
 */
public class PaintDocument {
	public int canvasWidth;
	public int canvasHeight;
	public int brushAlpha = 255;

	/** A photo drawn under the strokes, fitted to the canvas; paint files don't keep it. */
	public Bitmap backgroundImage;

	private boolean transparentBackground;
	private int backgroundColor = Color.WHITE;
	private final ArrayList<Stroke> strokes = new ArrayList<Stroke>();
	private Bitmap bitmap;
	private Canvas canvas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/** Sizes a document that has no size yet; its bitmap is made again. */
	public void setCanvasSize(int width, int height) {
		canvasWidth = width;
		canvasHeight = height;
		bitmap = null;
	}

	public boolean isTransparentBackground() {
		return transparentBackground;
	}

	public void setTransparentBackground(boolean transparent) {
		transparentBackground = transparent;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void addStroke(Stroke stroke) {
		strokes.add(stroke);
	}

	public ArrayList<Stroke> getStrokes() {
		return strokes;
	}

	public int getStrokeCount() {
		return strokes.size();
	}

	public Bitmap getBitmap() {
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(Math.max(1, canvasWidth), Math.max(1, canvasHeight), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			redraw();
		}
		return bitmap;
	}

	/** Wipes the pixels to the base layer: the background colour (or nothing) and the photo. */
	public void drawBase() {
		getBitmap();
		canvas.drawColor(transparentBackground ? Color.TRANSPARENT : backgroundColor, PorterDuff.Mode.SRC);
		if (backgroundImage != null) {
			Matrix fit = new Matrix();
			fit.setRectToRect(new RectF(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight()),
					new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), Matrix.ScaleToFit.CENTER);
			canvas.drawBitmap(backgroundImage, fit, paint);
		}
	}

	/** Draws the base layer and every stroke again, in order. */
	public void redraw() {
		drawBase();
		for (Stroke s : strokes) {
			drawStroke(s);
		}
	}

	/**
	 * Paints one stroke: round lines between its points, each as wide as the brush size times the
	 * point's pressure, in the brush colour at the stroke's alpha and flow.
	 */
	public void drawStroke(Stroke stroke) {
		getBitmap();
		PaintSettings s = stroke.settings;
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setColor(s.brushColor);
		p.setAlpha(Color.alpha(s.brushColor) * s.brushAlpha / 255 * s.brushFlow / 255);
		PathPoint last = null;
		for (PathPoint pt : stroke.points) {
			p.setStrokeWidth(s.brushSize * (pt.pressures == null ? 1 : pt.pressures[0]));
			if (last == null) {
				canvas.drawPoint(pt.x, pt.y, p);
			} else {
				canvas.drawLine(last.x, last.y, pt.x, pt.y, p);
			}
			last = pt;
		}
	}
}
