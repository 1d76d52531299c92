// Stand-in for LineColorPicker (uz.shift.colorpicker, not served by any registry): a row of colour
// cells; a tap on an enabled picker selects the cell's colour and reports it. The selected cell is
// drawn full height with a frame, the others a little shorter.
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = Palette.DEFAULT;
    private int selected = -1;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context) {
        super(context);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        selected = -1;
        invalidate();
    }

    /** Selects the cell of this colour, if the row has it, without reporting it. */
    public void setSelectedColor(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selected = i;
                invalidate();
                return;
            }
        }
    }

    /** The selected colour, or 0 when none is selected. */
    public int getColor() {
        return selected < 0 ? 0 : colors[selected];
    }

    public void clearSelectedColor() {
        selected = -1;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || colors.length == 0 || getWidth() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int cell = (int) (event.getX() * colors.length / getWidth());
            selected = Math.max(0, Math.min(colors.length - 1, cell));
            invalidate();
            if (listener != null) {
                listener.onColorChanged(colors[selected]);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (float) getWidth() / Math.max(1, colors.length);
        float inset = getHeight() / 6f;
        for (int i = 0; i < colors.length; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            float top = i == selected ? 0 : inset;
            canvas.drawRect(i * cellWidth, top, (i + 1) * cellWidth, getHeight() - top, paint);
        }
        if (selected >= 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(inset / 2);
            int c = colors[selected];
            boolean light = Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 > 160000;
            paint.setColor(light ? Color.DKGRAY : Color.WHITE);
            canvas.drawRect(selected * cellWidth + inset / 4, inset / 4,
                    (selected + 1) * cellWidth - inset / 4, getHeight() - inset / 4, paint);
        }
    }
}
