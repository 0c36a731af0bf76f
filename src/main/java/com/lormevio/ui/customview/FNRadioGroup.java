/*
 * Radio group whose buttons flow into rows, each with the same margins. Measuring and layout are
 * handed to FlowLayout's row helpers. Every added child gets the margins stored by setChildMargin,
 * so call setChildMargin before children are added.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.lormevio.ui.FlowLayout;

/**
 * 自动换行的单选组: 子按钮按行排列, 放不下时换到下一行; 每个子按钮使用同一组外边距
 */
public class FNRadioGroup extends RadioGroup {

    /**
     * Listener typed with this class; setOnCheckedChangeListener wraps it around the platform
     * listener, and null clears it.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(FNRadioGroup group, int checkedId);
    }

    /**
     * Left, top, right and bottom, in pixels.
     */
    private final int[] childMargin = new int[4];

    public FNRadioGroup(Context context) {
        this(context, null);
    }

    public FNRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildMargin(int left, int top, int right, int bottom) {
        childMargin[0] = left;
        childMargin[1] = top;
        childMargin[2] = right;
        childMargin[3] = bottom;
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener == null ? null : new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                listener.onCheckedChanged(FNRadioGroup.this, checkedId);
            }
        });
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // After super.addView, the child holds this group's own params, which are margin params;
        // the stored margins overwrite any the child brought.
        super.addView(child, index, params);
        ((MarginLayoutParams) child.getLayoutParams()).setMargins(childMargin[0], childMargin[1], childMargin[2], childMargin[3]);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // size holds the measured width, then the height.
        int[] size = FlowLayout.measureRows(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        FlowLayout.layoutRows(this, r - l);
    }
}
