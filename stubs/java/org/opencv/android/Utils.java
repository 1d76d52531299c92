// Stand-in for OpenCV's Android Utils (org.opencv.android, in OpenCV's Android SDK, not served by any
// registry): copies pixels between a Bitmap and a Mat of 8-bit RGBA (straight alpha), in Java over
// OpenCV's Java API.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Utils {

    /** Fills mat (made CV_8UC4, the bitmap's size) with the bitmap's RGBA pixels. */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int[] argb = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(argb, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        byte[] rgba = new byte[argb.length * 4];
        for (int i = 0; i < argb.length; i++) {
            rgba[4 * i] = (byte) (argb[i] >> 16);
            rgba[4 * i + 1] = (byte) (argb[i] >> 8);
            rgba[4 * i + 2] = (byte) argb[i];
            rgba[4 * i + 3] = (byte) (argb[i] >>> 24);
        }
        mat.create(bmp.getHeight(), bmp.getWidth(), CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    /** Writes a CV_8UC1 (gray), CV_8UC3 (RGB) or CV_8UC4 (RGBA) mat of the bitmap's size into the mutable bitmap. */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        if (mat.rows() != bmp.getHeight() || mat.cols() != bmp.getWidth() || mat.depth() != CvType.CV_8U) {
            throw new IllegalArgumentException("matToBitmap: " + mat + " does not fit " + bmp.getWidth()
                    + "x" + bmp.getHeight());
        }
        Mat rgba = new Mat();
        if (mat.channels() == 1) {
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
        } else if (mat.channels() == 3) {
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
        } else {
            mat.copyTo(rgba);
        }
        byte[] bytes = new byte[bmp.getWidth() * bmp.getHeight() * 4];
        rgba.get(0, 0, bytes);
        rgba.release();
        int[] argb = new int[bytes.length / 4];
        for (int i = 0; i < argb.length; i++) {
            argb[i] = (bytes[4 * i + 3] & 0xff) << 24 | (bytes[4 * i] & 0xff) << 16
                    | (bytes[4 * i + 1] & 0xff) << 8 | (bytes[4 * i + 2] & 0xff);
        }
        bmp.setPixels(argb, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
    }
}
