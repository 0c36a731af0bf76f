/*
 * Lays children out in rows that wrap at the available width. measureRows and layoutRows apply the
 * same wrap rule, so the measured height matches where children are placed; both are static so
 * another ViewGroup can reuse them if its children carry MarginLayoutParams, which the generate
 * and check overrides ensure for this layout. GONE children take no space.
 */
package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局: 子视图从左到右排列, 一行放不下时换行; 子视图的外边距计入
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = measureRows(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows(this, r - l);
    }

    /** Measures the children of a wrapping group; returns its width and height. */
    public static int[] measureRows(ViewGroup group, int widthSpec, int heightSpec) {
        // An UNSPECIFIED width is treated as effectively unlimited, so rows do not wrap.
        int maxWidth = View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : View.MeasureSpec.getSize(widthSpec);
        int innerWidth = maxWidth - group.getPaddingLeft() - group.getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, width = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Padding and the child's margins are subtracted from the parent's specs before the
            // child is measured.
            child.measure(getChildMeasureSpec(widthSpec, group.getPaddingLeft() + group.getPaddingRight()
                            + lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(heightSpec, group.getPaddingTop() + group.getPaddingBottom()
                            + lp.topMargin + lp.bottomMargin, lp.height));
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child starting a row does not wrap, even when wider than the row. Example: inner
            // width 100 and children 40, 40, 40 wide and 20, 30, 10 tall give rows 40+40 and 40,
            // height 30+10=40 plus padding, width 80 plus padding.
            if (x > 0 && x + w > innerWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
            width = Math.max(width, x);
        }
        height += rowHeight + group.getPaddingTop() + group.getPaddingBottom();
        width += group.getPaddingLeft() + group.getPaddingRight();
        // resolveSize keeps the wanted size within an AT_MOST limit and uses an EXACTLY size as
        // given.
        return new int[]{resolveSize(width, widthSpec), resolveSize(height, heightSpec)};
    }

    /** Places the measured children row by row within the given width. */
    public static void layoutRows(ViewGroup group, int width) {
        // x and right are in the group's coordinates, so x > paddingLeft and x + w > right match
        // measureRows' x > 0 and x + w > innerWidth when width is the measured width.
        int right = width - group.getPaddingRight();
        int x = group.getPaddingLeft(), y = group.getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            if (x > group.getPaddingLeft() && x + w > right) {
                x = group.getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            // Margins only offset the child; its bounds are its measured size.
            int left = x + lp.leftMargin, top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get margins read from their attributes.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
