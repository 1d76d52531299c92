// Stand-in for LineColorPicker's Palette (uz.shift.colorpicker, not served by any registry): colour
// rows for the picker (own choice of colours).
package uz.shift.colorpicker;

import android.graphics.Color;

public class Palette {
    /** Bright colours, from red round the colour wheel to purple, then brown, grey and black. */
    public static final int[] DEFAULT = {
            0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF7CB342, 0xFF43A047, 0xFF00ACC1,
            0xFF1E88E5, 0xFF3949AB, 0xFF8E24AA, 0xFFD81B60, 0xFF6D4C41, 0xFF757575, Color.BLACK};

    /** Soft colours, with white. */
    public static final int[] DEFAULT02 = {
            0xFFFFCDD2, 0xFFFFE0B2, 0xFFFFF9C4, 0xFFDCEDC8, 0xFFC8E6C9, 0xFFB2EBF2,
            0xFFBBDEFB, 0xFFC5CAE9, 0xFFE1BEE7, 0xFFF8BBD0, 0xFFD7CCC8, 0xFFE0E0E0, Color.WHITE};
}
