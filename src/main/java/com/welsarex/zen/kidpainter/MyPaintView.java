/*
 * Exposes the base PaintView's paintDocument field, which KidPainter reads to get the bitmap it
 * saves.
 */
package com.welsarex.zen.kidpainter;

import android.content.Context;
import android.util.AttributeSet;

import com.dorravik.studio.paintfile.PaintDocument;
import com.dorravik.studio.paintorcore.paintor.PaintView;

public class MyPaintView extends PaintView {
    public MyPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaintDocument getPaintDocument() {
        return paintDocument;
    }
}
