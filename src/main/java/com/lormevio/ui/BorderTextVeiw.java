package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lormevio.youyugjj.R;

/**
 * 带底部分隔线的 TextView(列表行); 分隔线可随左内边距缩进
 */
public class BorderTextVeiw extends TextView {
    private boolean bottomBorder;
    private Paint borderPaint;
    private int borderInset;

    public BorderTextVeiw(Context context) {
        super(context);
    }

    public BorderTextVeiw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns the bottom line on or off; a null paint draws a 1px divider-coloured line. */
    public void setParams(boolean bottomBorder, Paint paint) {
        this.bottomBorder = bottomBorder;
        if (paint == null) {
            paint = new Paint();
            paint.setColor(ContextCompat.getColor(getContext(), R.color.border_text_line));
            paint.setStrokeWidth(1);
        }
        borderPaint = paint;
        invalidate();
    }

    /** Left padding in px; when {@code insetBorder} the bottom line starts there too. */
    public void setPaddingLeft(int px, boolean insetBorder) {
        setPadding(px, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        borderInset = insetBorder ? px : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bottomBorder) {
            float y = getHeight() - borderPaint.getStrokeWidth() / 2;
            canvas.drawLine(getScrollX() + borderInset, getScrollY() + y, getScrollX() + getWidth(), getScrollY() + y, borderPaint);
        }
    }
}
