/*
 * Converts colours both ways between 8-bit sRGB channels and CIE XYZ scaled so white has Y near
 * 100, and between XYZ and xyY. Each channel passes through the sRGB transfer curve before the 3x3
 * matrix and after its inverse.
 */
package com.welsarex.zen.timely.background;

/**
 * Converts between sRGB (0..255, D65) and CIE XYZ (Y 0..100) and xyY.
 */
public class ColorSpaceConverter {

    // Chromaticity of the D65 white point; black has no chromaticity of its own and takes this one.
    private static final double WHITE_X = 0.31271, WHITE_Y = 0.32902;

    public double[] rgbToXyz(int red, int green, int blue) {
        double r = toLinear(red), g = toLinear(green), b = toLinear(blue);
        return new double[]{
                100.0 * (0.4124564 * r + 0.3575761 * g + 0.1804375 * b),
                100.0 * (0.2126729 * r + 0.7151522 * g + 0.0721750 * b),
                100.0 * (0.0193339 * r + 0.1191920 * g + 0.9503041 * b)};
    }

    public double[] xyzToXyy(double[] xyz) {
        double sum = xyz[0] + xyz[1] + xyz[2];
        // Black sums to zero, so it gets the white point's chromaticity with Y 0 instead of a
        // division by zero.
        if (sum == 0) {
            return new double[]{WHITE_X, WHITE_Y, 0};
        }
        return new double[]{xyz[0] / sum, xyz[1] / sum, xyz[1]};
    }

    public double[] xyyToXyz(double[] xyy) {
        // With chromaticity y at 0 the scale would divide by zero, so the result is black.
        if (xyy[1] == 0) {
            return new double[]{0, 0, 0};
        }
        double scale = xyy[2] / xyy[1];
        return new double[]{xyy[0] * scale, xyy[2], (1 - xyy[0] - xyy[1]) * scale};
    }

    /**
     * Colours outside the sRGB gamut are clamped channel by channel.
     */
    public int[] xyzToRgb(double[] xyz) {
        double x = xyz[0] / 100.0, y = xyz[1] / 100.0, z = xyz[2] / 100.0;
        return new int[]{
                fromLinear(3.2404542 * x - 1.5371385 * y - 0.4985314 * z),
                fromLinear(-0.9692660 * x + 1.8760108 * y + 0.0415560 * z),
                fromLinear(0.0556434 * x - 0.2040259 * y + 1.0572252 * z)};
    }

    private static double toLinear(int channel) {
        double c = channel / 255.0;
        // Below the 0.04045 knee the curve is linear: channel 10 gives 0.0392, which becomes
        // 0.00304.
        return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    private static int fromLinear(double c) {
        // Clamping after the curve maps a negative linear value to 0 and one above 1 to 255.
        c = c <= 0.0031308 ? 12.92 * c : 1.055 * Math.pow(c, 1 / 2.4) - 0.055;
        return (int) Math.round(255.0 * Math.max(0.0, Math.min(1.0, c)));
    }
}
