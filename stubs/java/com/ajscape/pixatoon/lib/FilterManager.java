// Stand-in for pixatoon's FilterManager (com.ajscape.pixatoon.lib, not served by any registry): the
// shared choice of filter, and the scale at which filters work (below 1 they work on a smaller copy,
// faster and coarser). Its gray cartoon filter is written with OpenCV's Java API.
package com.ajscape.pixatoon.lib;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class FilterManager {

    private static FilterManager instance;

    private Filter currentFilter;
    private double filterScaleFactor = 1.0;

    public static synchronized FilterManager getInstance() {
        if (instance == null) {
            instance = new FilterManager();
        }
        return instance;
    }

    public void setCurrentFilter(FilterType type) {
        switch (type) {
            case GRAY_CARTOON:
                currentFilter = new GrayCartoonFilter();
                break;
        }
    }

    public Filter getCurrentFilter() {
        return currentFilter;
    }

    public double getFilterScaleFactor() {
        return filterScaleFactor;
    }

    public void setFilterScaleFactor(double filterScaleFactor) {
        this.filterScaleFactor = filterScaleFactor;
    }

    /**
     * Flat gray shades (a smoothed picture cut to four levels) with black outlines (where it is darker
     * than its surroundings): areas that a flood fill takes whole.
     */
    private class GrayCartoonFilter implements Filter {
        private final int[] shades = {120, 165, 210, 245};

        @Override
        public void process(Mat src, Mat dst) {
            double scale = Math.min(1.0, filterScaleFactor);
            Mat gray = new Mat();
            Imgproc.cvtColor(src, gray, src.channels() == 4 ? Imgproc.COLOR_RGBA2GRAY : Imgproc.COLOR_RGB2GRAY);
            if (scale < 1.0) {
                Imgproc.resize(gray, gray, new Size(), scale, scale, Imgproc.INTER_AREA);
            }
            Imgproc.medianBlur(gray, gray, 7);
            Mat edges = new Mat();
            Imgproc.adaptiveThreshold(gray, edges, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C,
                    Imgproc.THRESH_BINARY, 9, 4);
            Mat levels = new Mat(1, 256, CvType.CV_8U);
            byte[] table = new byte[256];
            for (int i = 0; i < 256; i++) {
                table[i] = (byte) shades[i * shades.length / 256];
            }
            levels.put(0, 0, table);
            Core.LUT(gray, levels, gray);
            Core.bitwise_and(gray, edges, gray);
            if (scale < 1.0) {
                Imgproc.resize(gray, gray, src.size(), 0, 0, Imgproc.INTER_NEAREST);
            }
            Imgproc.cvtColor(gray, dst, Imgproc.COLOR_GRAY2RGBA);
            gray.release();
            edges.release();
            levels.release();
        }
    }
}
