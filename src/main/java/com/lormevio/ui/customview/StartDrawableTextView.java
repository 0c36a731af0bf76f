/*
 * TextView that puts one drawable, sized in pixels by the caller, before its text.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字前带一个指定大小图标的 TextView
 */
public class StartDrawableTextView extends TextView {

    public StartDrawableTextView(Context context) {
        super(context);
    }

    public StartDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartImage(Drawable drawable, int widthPx, int heightPx) {
        // Compound drawables are drawn at their bounds, so the size must be set first; null
        // removes the start drawable.
        if (drawable != null) {
            drawable.setBounds(0, 0, widthPx, heightPx);
        }
        setCompoundDrawablesRelative(drawable, null, null, null);
    }
}
