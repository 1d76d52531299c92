package com.dorravik.studio.paintorcore.paintor;

import java.util.ArrayList;
import java.util.Random;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorravik.studio.engine.brush.BrushState;
import com.dorravik.studio.engine.brush.PaintSettings;
import com.dorravik.studio.engine.provider.BrushBase;
import com.dorravik.studio.engine.stroke.PathPoint;
import com.dorravik.studio.engine.stroke.Stroke;
import com.dorravik.studio.paintfile.PaintDocument;

/**
 * Paints the finger's strokes onto the paint document's bitmap (Canvas, no OpenGL) and records
 * them there, with undo, redo and replay. It is also the painter's stroke recorder: clear() forgets
 * the recorded strokes, begin() starts recording into a document.
 */
public class PaintView extends View {
	private static final long MOVIE_STEP_MILLIS = 150;

	public int brushFlow = 255;
	public int brushAngle;

	protected PaintDocument paintDocument = new PaintDocument();

	private BrushBase brushProvider;
	private int brushStyle;
	private int brushColor = Color.RED;
	private int brushMode;
	private int brushPressure = 255;
	private float brushSize = 8;
	private final ArrayList<Stroke> undone = new ArrayList<Stroke>();
	private Stroke stroke;
	private BrushState strokeBrush;
	private int movieFrame = -1;
	private final Random random = new Random();
	private final Rect bounds = new Rect();

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBrushProvider(BrushBase provider) {
		brushProvider = provider;
	}

	private BrushState brushState(int style) {
		BrushState state = new BrushState();
		state.brushId = style;
		state.alpha = brushPressure;
		state.flow = brushFlow;
		state.setSizeRange(brushSize, brushSize);
		if (brushProvider != null) {
			brushProvider.applyBrushDefaults(state);
		}
		return state;
	}

	/** Picks the brush; its size becomes the top of the brush's size range. */
	public void setBrushStyle(int style) {
		brushStyle = style;
		brushSize = brushState(style).maxSize;
	}

	public void setBrushColor(int color) {
		brushColor = color;
	}

	public void setBrushSize(float size) {
		brushSize = size;
	}

	public void setBrushMode(int mode) {
		brushMode = mode;
	}

	public void setBrushPressure(int pressure) {
		brushPressure = pressure;
	}

	public boolean isOpenGlEnabled() {
		return false;
	}

	public void setBaseLayerColor(int color) {
		paintDocument.setBackgroundColor(color);
		redraw();
	}

	/** Draws the photo under the painting. */
	public void setBackgroundImage(Bitmap photo) {
		paintDocument.backgroundImage = photo;
		redraw();
	}

	/** Wipes the pixels to the base layer; the recorded strokes stay. */
	public void clearLayers() {
		movieFrame = -1;
		paintDocument.drawBase();
		invalidate();
	}

	/** Forgets the recorded strokes and the undo history. */
	public void clear() {
		paintDocument.getStrokes().clear();
		undone.clear();
	}

	/**
	 * Records into the document from now on (null: a new blank one of this size and background);
	 * with draw, its strokes are painted, else only its base layer.
	 */
	public void begin(PaintDocument document, boolean draw) {
		if (document == null) {
			document = new PaintDocument();
			document.setBackgroundColor(paintDocument.getBackgroundColor());
			document.backgroundImage = paintDocument.backgroundImage;
			document.canvasWidth = getWidth();
			document.canvasHeight = getHeight();
		}
		paintDocument = document;
		undone.clear();
		if (draw) {
			redraw();
		} else {
			clearLayers();
		}
	}

	private void redraw() {
		paintDocument.redraw();
		invalidate();
	}

	public void undo() {
		ArrayList<Stroke> strokes = paintDocument.getStrokes();
		if (!strokes.isEmpty()) {
			undone.add(strokes.remove(strokes.size() - 1));
			redraw();
		}
	}

	public void redo() {
		if (!undone.isEmpty()) {
			Stroke s = undone.remove(undone.size() - 1);
			paintDocument.addStroke(s);
			paintDocument.drawStroke(s);
			invalidate();
		}
	}

	/** Replays the painting: clears the canvas, then draws the strokes again one by one. */
	public void playMovie() {
		clearLayers();
		movieFrame = 0;
		post(movieStep);
	}

	private final Runnable movieStep = new Runnable() {
		@Override
		public void run() {
			if (movieFrame < 0 || movieFrame >= paintDocument.getStrokeCount()) {
				movieFrame = -1;
				return;
			}
			paintDocument.drawStroke(paintDocument.getStrokes().get(movieFrame++));
			invalidate();
			postDelayed(this, MOVIE_STEP_MILLIS);
		}
	};

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (paintDocument.canvasWidth == 0 && w > 0 && h > 0) {
			paintDocument.setCanvasSize(w, h);
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paintDocument.canvasWidth > 0) {
			bounds.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(paintDocument.getBitmap(), null, bounds, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (paintDocument.canvasWidth == 0 || movieFrame >= 0 || getWidth() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startStroke();
			addPoint(event.getX(), event.getY(), event.getPressure());
			break;
		case MotionEvent.ACTION_MOVE:
			if (stroke == null) {
				return false;
			}
			// keeps at most sampleCount samples of the move, the newest ones
			int history = event.getHistorySize();
			for (int i = Math.max(0, history - stroke.settings.sampleCount + 1); i < history; i++) {
				addPoint(event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalPressure(i));
			}
			addPoint(event.getX(), event.getY(), event.getPressure());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (stroke != null) {
				paintDocument.addStroke(stroke);
				undone.clear();
				stroke = null;
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** Settings from the brush and its provider; size range, alpha and flow from its defaults. */
	private void startStroke() {
		strokeBrush = brushState(brushStyle);
		PaintSettings s = new PaintSettings();
		s.brushStyle = brushStyle;
		s.brushSize = brushSize;
		s.brushColor = brushColor;
		s.brushMode = brushMode;
		s.brushPressure = brushPressure;
		s.brushAlpha = strokeBrush.alpha;
		s.brushFlow = strokeBrush.flow;
		s.seed = random.nextLong();
		if (brushProvider != null) {
			s.flowEnabled = brushProvider.supportsFlow();
			s.alphaEnabled = brushProvider.supportsAlpha();
			s.animated = brushProvider.isAnimated();
			s.sampleCount = Math.min(brushProvider.getSampleCount(), BrushBase.maxSampleCount);
		}
		s.sampleCount = Math.max(1, s.sampleCount);
		stroke = new Stroke();
		stroke.settings = s;
	}

	/** The pressure maps into the brush's size range, as a share of the brush size. */
	private void addPoint(float x, float y, float pressure) {
		float low = strokeBrush.minSize / strokeBrush.maxSize;
		PathPoint pt = new PathPoint();
		pt.x = x * paintDocument.canvasWidth / getWidth();
		pt.y = y * paintDocument.canvasHeight / getHeight();
		pt.pressures = new float[] { low + (1 - low) * Math.min(1f, Math.max(0f, pressure)) };
		Stroke one = new Stroke();
		one.settings = stroke.settings;
		if (!stroke.points.isEmpty()) {
			one.points.add(stroke.points.get(stroke.points.size() - 1));
		}
		one.points.add(pt);
		stroke.points.add(pt);
		paintDocument.drawStroke(one);
		invalidate();
	}
}
