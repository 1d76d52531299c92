// Stand-in for pixatoon's Filter (com.ajscape.pixatoon.lib, not served by any registry): turns an
// RGBA picture into its filtered RGBA version.
package com.ajscape.pixatoon.lib;

import org.opencv.core.Mat;

public interface Filter {
    void process(Mat src, Mat dst);
}
