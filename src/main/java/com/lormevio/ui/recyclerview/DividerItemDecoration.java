/*
 * Item decoration that reserves space under rows and paints a solid bar there. getItemOffsets and
 * onDraw both ask hasDivider, so a row gets space exactly when it gets a bar. The bar starts top
 * px below the row and is dividerHeight tall, followed by bottom px of empty space. Horizontally
 * it spans the parent's padded width, further inset by left and right. The setters only change
 * fields, so they take effect on the next layout or draw.
 */
package com.lormevio.ui.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Line of dividerHeight px under each row (optionally not the last one), inset by the padding.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private int dividerHeight;
    private int left, top, right, bottom;
    private boolean hideLastDivider;

    public DividerItemDecoration() {
        // Default is a 1 px light gray bar.
        this(1, 0xffe5e5e5);
    }

    public DividerItemDecoration(int heightPx, int color) {
        dividerHeight = heightPx;
        paint.setColor(color);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setInset(int px) {
        left = px;
        right = px;
    }

    public void setDividerHeight(int px) {
        dividerHeight = px;
    }

    public void hideLastDivider() {
        hideLastDivider = true;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        // With hideLastDivider set, the row at adapter position itemCount - 1 is skipped; for
        // example, with 5 items position 4 gets no divider. A child reporting NO_POSITION (-1)
        // compares lower and keeps its divider.
        return !hideLastDivider || parent.getChildAdapterPosition(child) < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(view, parent)) {
            // Example: top 2, height 1 and bottom 3 reserve 6 px under the row.
            outRect.bottom = top + dividerHeight + bottom;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                // Adding translationY keeps the bar attached to a row while it is animating.
                float y = child.getBottom() + child.getTranslationY() + top;
                c.drawRect(parent.getPaddingLeft() + left, y, parent.getWidth() - parent.getPaddingRight() - right, y + dividerHeight, paint);
            }
        }
    }
}
