/*
 * Draws a small dot after the end of the first text line. The setters store the dot's margin,
 * offset and colour, and showBadge and hideBadge toggle a flag and redraw. onDraw works out the
 * dot centre from the padding, the gravity and the first line's width.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 在文字右上角画一个小红点的 TextView
 */
public class SimpleBadgeTextView extends TextView {
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The margin and both offsets are in dp and are converted in onDraw.
     */
    private float badgeMargin;
    private float offsetX;
    private float offsetY;
    private boolean badgeShown;

    public SimpleBadgeTextView(Context context) {
        this(context, null);
    }

    public SimpleBadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(Color.RED);
    }

    /** Inset (dp) of the dot from the text's top right corner; negative moves it outwards. */
    public SimpleBadgeTextView setBadgeMargin(float dp) {
        badgeMargin = dp;
        return this;
    }

    public SimpleBadgeTextView setBadgeOffset(float dx, float dy) {
        offsetX = dx;
        offsetY = dy;
        return this;
    }

    public SimpleBadgeTextView setBadgeColor(int color) {
        badgePaint.setColor(color);
        return this;
    }

    public void showBadge() {
        badgeShown = true;
        invalidate();
    }

    public void hideBadge() {
        badgeShown = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        // Before the first layout pass there is no Layout to measure against.
        if (!badgeShown || layout == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int textTop = getTotalPaddingTop();
        // Only centre-vertical gravity is adjusted for; other gravities measure from the top
        // padding.
        if ((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
            textTop += (getHeight() - getTotalPaddingTop() - getTotalPaddingBottom() - layout.getHeight()) / 2;
        }
        // At density 2, left padding 10, line width 100, margin 2 and no offset: cx = 110 - 4 =
        // 106, cy = textTop + 4, and the radius is 4 dp = 8 px.
        float cx = getTotalPaddingLeft() + layout.getLineWidth(0) + (offsetX - badgeMargin) * density;
        float cy = textTop + (badgeMargin + offsetY) * density;
        // Adding the scroll keeps the dot with the text when the view is scrolled.
        canvas.drawCircle(cx + getScrollX(), cy + getScrollY(), 4 * density, badgePaint);
    }
}
