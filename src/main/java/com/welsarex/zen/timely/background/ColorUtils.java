/*
 * Static color helpers: HSV brightness and hue tweaks, luminance measures through
 * ColorSpaceConverter's XYZ and xyY conversions, a per-channel ARGB blend used by the gradient
 * code, and a bitmap copy through a paint. The HSV helpers all write into one static float buffer,
 * so a call's result depends only on its own arguments as long as calls do not overlap.
 */
package com.welsarex.zen.timely.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ColorUtils {

    private static ColorSpaceConverter colorConverter = new ColorSpaceConverter();

    /**
     * Multiplies the HSV value by 1.5, e.g. 0.4 → 0.6; hue and saturation are kept.
     */
    public static int brightenColor(int color) {
        Color.colorToHSV(color, hsvBuffer);
        hsvBuffer[2] *= 1.5f;
        return Color.HSVToColor(hsvBuffer);
    }

    /**
     * Maps a 0 to 1 luminance through a 2.2 power to a 0 to 100 Y value, e.g. 0.5 → about 21.8,
     * while keeping the color's xy chromaticity.
     */
    public static int withLuminance(int color, double luminance) {
        return setLuminanceXyy(color, 100.0d * Math.pow(luminance, 2.200000047683716d));
    }

    private static int setLuminanceXyy(int color, double luminance) {
        double[] xyy = colorConverter.xyzToXyy(colorConverter.rgbToXyz(Color.red(color), Color.green(color), Color.blue(color)));
        xyy[2] = luminance;
        int[] rgb = colorConverter.xyzToRgb(colorConverter.xyyToXyz(xyy));
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    public static boolean isLightColor(int color) {
        // Uses Rec. 601 luma weights; the color counts as light when luma exceeds 145, e.g. pure
        // green gives 149. Alpha is ignored.
        return 255 - ((int) (((((color >> 16) & 255) * 0.299d) + (((color >> 8) & 255) * 0.587d)) + ((color & 255) * 0.114d))) < 110;
    }

    // Returns the first or second color if it is strictly the most luminous, otherwise the third.
    public static int maxLuminanceColor(int first, int second, int third) {
        double luminance = getLuminance(first);
        double luminance2 = getLuminance(second);
        double luminance3 = getLuminance(third);
        if (luminance > luminance2 && luminance > luminance3) {
            return first;
        }
        // Ties for the top, e.g. first and second equal and brighter than third, fall through to
        // third.
        if (luminance2 > luminance && luminance2 > luminance3) {
            return second;
        }
        return third;
    }

    public static double getLuminance(int color) {
        // Y of the XYZ conversion; getGammaLuminance divides it by 100, treating it as a 0 to 100
        // scale.
        return colorConverter.rgbToXyz(Color.red(color), Color.green(color), Color.blue(color))[1];
    }

    public static double getGammaLuminance(int color) {
        // Raises Y/100 to about 1/2.2, the inverse of the power used in withLuminance.
        return Math.pow(getLuminance(color) / 100.0d, 0.45454543828964233d);
    }

    public static int lightenColor(int color) {
        Color.colorToHSV(color, hsvBuffer);
        hsvBuffer[2] *= 1.5f;
        // Example: value 0.4 becomes 0.4 × 1.5 + 0.2 = 0.8.
        hsvBuffer[2] = hsvBuffer[2] + 0.2f;
        return Color.HSVToColor(hsvBuffer);
    }

    public static int shiftHueAndLighten(int color, float hueShift) {
        Color.colorToHSV(color, hsvBuffer);
        hsvBuffer[0] = hsvBuffer[0] + hueShift;
        // Java's % keeps the sign, so a negative shift can leave a negative hue.
        hsvBuffer[0] = hsvBuffer[0] % 360.0f;
        hsvBuffer[2] = (float) (hsvBuffer[2] + 0.25d);
        return Color.HSVToColor(hsvBuffer);
    }

    public static int withAlpha(int color, int alpha) {
        // Keeps the low 24 RGB bits and puts alpha in the top byte; alpha is expected in 0 to 255.
        return (color & 16777215) | (alpha << 24);
    }

    // Mixes each ARGB channel: endColor weighted by fraction, startColor by (1 - fraction).
    public static int blend(int endColor, int startColor, float fraction) {
        // Clamping keeps fraction in 0 to 1, so out-of-range inputs return one of the two colors
        // unchanged. Example: blend(0xFFFFFFFF, 0xFF000000, 0.25) gives 0xFF3F3F3F, since 255 ×
        // 0.25 = 63.75 truncates to 63.
        if (fraction > 1.0f) {
            fraction = 1.0f;
        } else if (fraction < 0.0f) {
            fraction = 0.0f;
        }
        return (int) ((endColor & 0xff) * fraction + (startColor & 0xff) * (1.0f - fraction))
                | ((int) (((endColor >> 24) & 0xff) * fraction + ((startColor >> 24) & 0xff) * (1.0f - fraction)) << 24
                | (int) (((endColor >> 16) & 0xff) * fraction + ((startColor >> 16) & 0xff) * (1.0f - fraction)) << 16
                | (int) (((endColor >> 8) & 0xff) * fraction + ((startColor >> 8) & 0xff) * (1.0f - fraction)) << 8);
    }

    private static float[] hsvBuffer = new float[3];

    /**
     * Copy a bitmap and apply a paint filter to it
     *
     * @param source source bitmap
     * @param paint  filter paint to apply
     * @return copy of the bitmap with the paint applied
     */
    public static final Bitmap copyBitmap(Bitmap source, Paint paint) {
        // The destination is ARGB_8888 at the source size whatever the source config, and the
        // paint's filter applies while drawing into it.
        Bitmap dest = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, 0.0f, 0.0f, paint);
        return dest;
    }

    private static Paint paint = new Paint();

}
