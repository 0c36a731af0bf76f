/*
 * A ClickableSpan whose color and underline are fixed at construction and applied each time the
 * text is drawn. Clicks go to the listener when one is set.
 */
package com.lormevio.common;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 文字链点击:颜色、是否下划线,点击交给 listener。
 */
public class LinkClickHelper extends ClickableSpan {
    private final int color;
    private final boolean underline;
    private LinkClickListener listener;

    public interface LinkClickListener {
        void onClick(View v);
    }

    public LinkClickHelper(int color, boolean underline) {
        this.color = color;
        this.underline = underline;
    }

    public void setListener(LinkClickListener listener) {
        this.listener = listener;
    }

    /**
     * Dropping the listener means the span no longer refers to the click handler; later clicks do
     * nothing.
     */
    public void release() {
        listener = null;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
