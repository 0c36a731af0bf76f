/*
 * Shows a count or label in a red oval badge pinned at the top right of another view.
 * setTargetView puts the badge into a FrameLayout around the target and relies on the TOP|RIGHT
 * FrameLayout params set in the constructor. While hideOnNull is on, setText hides the badge for
 * empty text.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 红点角标: setTargetView 把目标视图包进一个 FrameLayout, 角标贴在其右上角
 */
public class BadgeTextView extends TextView {
    private boolean hideOnNull = true;

    public BadgeTextView(Context context) {
        this(context, null);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        setBackgroundDrawable(dot);
        setTextColor(Color.WHITE);
        setTextSize(9);
        setGravity(Gravity.CENTER);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void setTargetView(View target) {
        // A badge marks one view at a time, so it first leaves any earlier parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) {
            return;
        }
        // An existing FrameLayout parent is reused, so the badge sits at that parent's top right
        // rather than the target's.
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        // Otherwise the target is swapped for a new FrameLayout at the same index and with the
        // target's old layout params, so the surrounding layout is unchanged.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(this);
        parent.addView(frame, index, params);
    }

    /** Margins in dp from the target's top right corner. */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        // Needs the FrameLayout params from the constructor. Values are truncated to pixels: 3 dp
        // at density 1.5 gives 4.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        float density = getResources().getDisplayMetrics().density;
        params.setMargins((int) (left * density), (int) (top * density), (int) (right * density), (int) (bottom * density));
        setLayoutParams(params);
    }

    public void setHideOnNull(boolean hideOnNull) {
        this.hideOnNull = hideOnNull;
        // Re-applies the current text so the new setting takes effect at once.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // With hideOnNull off, visibility is left as the caller set it.
        if (hideOnNull && TextUtils.isEmpty(text)) {
            setVisibility(GONE);
        } else if (hideOnNull) {
            setVisibility(VISIBLE);
        }
        super.setText(text, type);
    }
}
