/*
 * Animates a panel between zero height and a fixed expanded height while rotating an arrow. The
 * panel's visibility serves as the open or closed state between toggles.
 */
package com.lormevio.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 展开/收起详情面板(展开高度 heightDp),箭头随之翻转。
 */
public class PopupHelper {
    private final View panel;
    private final ImageView arrow;
    private final int height;

    private PopupHelper(Activity activity, View panel, ImageView arrow, int heightDp) {
        this.panel = panel;
        this.arrow = arrow;
        // Converted once at construction, e.g. 120 dp at density 2 gives 240 px.
        this.height = CommonUtils.dpToPx(heightDp);
    }

    public static PopupHelper create(Activity activity, View panel, ImageView arrow, int heightDp) {
        return new PopupHelper(activity, panel, arrow, heightDp);
    }

    public void toggle() {
        // Any state but VISIBLE, including INVISIBLE, counts as closed.
        final boolean expand = panel.getVisibility() != View.VISIBLE;
        // Collapsing starts from the panel's current height rather than the configured one.
        ValueAnimator animator = expand ? ValueAnimator.ofInt(0, height) : ValueAnimator.ofInt(panel.getHeight(), 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                ViewGroup.LayoutParams lp = panel.getLayoutParams();
                lp.height = (Integer) a.getAnimatedValue();
                panel.setLayoutParams(lp);
                // On the last frame the collapsed panel is hidden, which marks it closed for the
                // next toggle.
                if (!expand && a.getAnimatedFraction() >= 1f) panel.setVisibility(View.GONE);
            }
        });
        // Made visible before the first frame so the growing height shows.
        if (expand) panel.setVisibility(View.VISIBLE);
        // The arrow turns to 180 degrees when opening and back to 0 when closing, over the same
        // 300 ms.
        arrow.animate().rotation(expand ? 180f : 0f).setDuration(300).start();
        animator.start();
    }
}
