// Stand-in for pixatoon's Native (com.ajscape.pixatoon.lib, not served by any registry; its methods
// are JNI calls into libimage_filters): keeps the sketch texture in Java instead.
package com.ajscape.pixatoon.lib;

import org.opencv.core.Mat;

public class Native {

    private static Mat sketchTexture;

    /** Keeps a copy of the gray texture Mat at this native address (the caller may release its own). */
    public static void setSketchTexture(long texAddr) {
        sketchTexture = new Borrowed(texAddr).clone();
    }

    /** A view of a Mat owned elsewhere: never deletes it. */
    private static class Borrowed extends Mat {
        Borrowed(long addr) {
            super(addr);
        }

        @Override
        protected void finalize() {
        }
    }
}
