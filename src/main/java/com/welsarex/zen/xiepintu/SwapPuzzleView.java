/*
 * Draws a square picture as a grid of tiles and lets the user restore it by swapping pairs.
 * loadImage decodes an asset, fills tiles with the identity order and shuffles it. On ACTION_UP, a
 * tap marks one position and a second tap swaps it with the first, counts a step and calls the
 * listener. onDraw copies each tile's source cell to its position's cell. setCols and setRows must
 * come before loadImage, since tiles is sized from them.
 */
package com.welsarex.zen.xiepintu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * A square swap puzzle: the picture is cut into cols x rows tiles and shuffled; a tap on one tile
 * and then on another swaps them. tiles[p] is the tile shown at position p; tile t is home at p == t.
 */
public class SwapPuzzleView extends View {

  public interface PuzzleListener {
    void onStep(int curStep);

    void onSolved();
  }

  int cols = 3;
  int rows = 3;
  int[] tiles;
  private Bitmap image;
  private int selected = -1;
  private int steps;
  private PuzzleListener listener;
  private final Random random = new Random();
  private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
  private final Paint line = new Paint();
  private final Rect src = new Rect();
  private final Rect dst = new Rect();

  public SwapPuzzleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    line.setStyle(Paint.Style.STROKE);
  }

  public void setPuzzleSolvedListener(PuzzleListener listener) {
    this.listener = listener;
  }

  public void setCols(int cols) {
    this.cols = cols;
  }

  public void setRows(int rows) {
    this.rows = rows;
  }

  /** Loads the asset picture at path and shuffles its tiles so that it is not already solved. */
  public void loadImage(String path) {
    try {
      InputStream is = getContext().getAssets().open(path);
      image = BitmapFactory.decodeStream(is);
      is.close();
    } catch (IOException e) {
      Log.e("SwapPuzzleView", "cannot open " + path, e);
      return;
    }
    tiles = new int[cols * rows];
    for (int i = 0; i < tiles.length; i++)
      tiles[i] = i;
    // The Fisher-Yates pass repeats while the order is still the identity, so the puzzle never
    // starts solved.
    while (isSolved()) {
      for (int i = tiles.length - 1; i > 0; i--)
        swap(i, random.nextInt(i + 1));
    }
    selected = -1;
    steps = 0;
    invalidate();
  }

  private boolean isSolved() {
    for (int i = 0; i < tiles.length; i++)
      if (tiles[i] != i)
        return false;
    return true;
  }

  private void swap(int a, int b) {
    int t = tiles[a];
    tiles[a] = tiles[b];
    tiles[b] = t;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // getDefaultSize gives the spec size for exact or at-most specs and 0 when unspecified. The
    // smaller side sets both dimensions, which keeps the view square.
    int size = Math.min(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    setMeasuredDimension(size, size);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // An unloaded or solved puzzle ignores touches, so no step is counted after solving.
    if (tiles == null || isSolved())
      return false;
    if (event.getAction() == MotionEvent.ACTION_UP) {
      // Maps the touch to a grid cell: on a 300 px wide view with 3 columns, x 250 gives 2.5,
      // truncated to column 2.
      int col = (int) (event.getX() * cols / getWidth());
      int row = (int) (event.getY() * rows / getHeight());
      if (col < 0 || col >= cols || row < 0 || row >= rows)
        return true;
      int pos = row * cols + col;
      // The first tap only marks a position. A second tap on the same position clears the mark
      // without counting a step.
      if (selected < 0) {
        selected = pos;
      } else {
        if (selected != pos) {
          swap(selected, pos);
          listener.onStep(++steps);
          if (isSolved())
            listener.onSolved();
        }
        selected = -1;
      }
      invalidate();
      performClick();
    }
    return true;
  }

  @Override
  public boolean performClick() {
    return super.performClick();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // A grid changed for the next level shows nothing until loadImage cuts the picture anew.
    if (tiles == null || tiles.length != cols * rows)
      return;
    for (int p = 0; p < tiles.length; p++) {
      cell(src, tiles[p], image.getWidth(), image.getHeight());
      cell(dst, p, getWidth(), getHeight());
      canvas.drawBitmap(image, src, dst, paint);
      boolean picked = p == selected;
      line.setColor(picked ? Color.YELLOW : Color.WHITE);
      line.setStrokeWidth(picked ? 6 : 1);
      canvas.drawRect(dst, line);
    }
  }

  private void cell(Rect r, int index, int width, int height) {
    // Multiplies before dividing so the cells cover the whole size: index 5 in a 3-wide grid is
    // column 2, row 1, spanning 200 to 300 on a 300 px width.
    int col = index % cols, row = index / cols;
    r.set(col * width / cols, row * height / rows, (col + 1) * width / cols, (row + 1) * height / rows);
  }
}
