/*
 * Two entry points share the one static run. start animates the stored int range and shows whole
 * numbers. animate counts from 0 to a float and shows two decimals with thousands separators.
 */
package com.lormevio.common;

import android.animation.ValueAnimator;
import android.widget.TextView;

import java.util.Locale;

/**
 * 数字从起点滚动到目标值。float 值按千分位保留两位小数(如 "1,234.50"),int 值显示整数。
 */
public class BalanceAnimator {
    private TextView target;
    private int duration;
    private int from;
    private int to;

    public BalanceAnimator() {
    }

    public BalanceAnimator(TextView target, int duration, int from, int to) {
        this.target = target;
        this.duration = duration;
        this.from = from;
        this.to = to;
    }

    public void start() {
        run(target, duration, from, to, false);
    }

    /**
     * Ignores the fields set by the four-argument constructor; every input comes from the
     * arguments.
     */
    public void animate(TextView view, long duration, float value) {
        run(view, duration, 0f, value, true);
    }

    private static void run(final TextView view, long duration, float from, float to, final boolean decimal) {
        // An instance built with the no-argument constructor has a null target, so start returns
        // here and does nothing.
        if (view == null) return;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (Float) animation.getAnimatedValue();
                // Locale.CHINA fixes ',' as the grouping mark and '.' as the decimal point on any
                // device, so 1234.5 shows "1,234.50". Math.round rounds half up, so 2.5 shows "3".
                view.setText(decimal ? String.format(Locale.CHINA, "%,.2f", v) : String.valueOf(Math.round(v)));
            }
        });
        animator.start();
    }
}
