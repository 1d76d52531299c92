// Stand-in for LineColorPicker's OnColorChangedListener (uz.shift.colorpicker, not served by any
// registry): told the colour a tap selected.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
