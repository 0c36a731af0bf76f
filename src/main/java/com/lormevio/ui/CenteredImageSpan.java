/*
 * Draws an image span centred on the midpoint between the text line's ascent and descent, instead
 * of sitting on the baseline.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** 
 * 文字和图像对齐
 */  
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override  
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {  
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Takes the midpoint of ascent and descent around baseline y, minus half the drawable's
        // bottom bound. For example, y=100, ascent -30 and descent 8 give 89, so a 40-high
        // drawable starts at 69.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;

        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();  
    }

}
