/*
 * ViewGroup that shows its first child at full width and places an optional second child just past
 * the right edge. It reveals the second child by scrolling its own content horizontally.
 * onInterceptTouchEvent takes over a gesture once horizontal travel exceeds the touch slop, and
 * stops ancestors from intercepting. onTouchEvent then moves scrollX with the finger, clamped to 0
 * through the menu width. On release it animates fully open if more than half the menu shows, and
 * closed otherwise.
 */
package com.lormevio.ui.recyclerview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Row whose first child is the content and second child a menu laid out to its right; a left
 * swipe slides the menu in, a right swipe (or closeMenu) hides it.
 */
public class SwipeMenuLayout extends ViewGroup {
    private final int touchSlop;
    private float downX, lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int menuWidth() {
        // Uses the measured width, so it is only meaningful after a measure pass. Returning 0
        // without a second child keeps scrolling pinned at 0.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        // At least one child is required.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        if (getChildCount() > 1) {
            // A positive pixel width in the menu's layout params is used exactly; match_parent and
            // wrap_content are negative, so the menu then takes its own unconstrained width. The
            // menu's height is always forced to the content's height.
            int menuWidth = getChildAt(1).getLayoutParams().width;
            getChildAt(1).measure(menuWidth > 0 ? MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // Height is always the content's measured height, regardless of the height spec.
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        getChildAt(0).layout(0, 0, width, b - t);
        if (getChildCount() > 1) {
            // Example: a width of 1080 and a menu of 240 place the menu at 1080 to 1320, out of
            // view until scrollX grows.
            getChildAt(1).layout(width, 0, width + menuWidth(), b - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            // Keeps the enclosing list from taking the rest of this gesture as a vertical scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Only a drag is intercepted; taps still reach the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises scrollX; for example, scrollX 0, lastX 500 and x
                // 460 give 40.
                int x = getScrollX() + (int) (lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With a 240 px menu, releasing at 130 opens it to 240, while releasing at 100
                // closes it.
                if (getScrollX() > menuWidth() / 2) {
                    ObjectAnimator.ofInt(this, "scrollX", menuWidth()).start();
                } else {
                    closeMenu();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public void closeMenu() {
        ObjectAnimator.ofInt(this, "scrollX", 0).start();
    }
}
