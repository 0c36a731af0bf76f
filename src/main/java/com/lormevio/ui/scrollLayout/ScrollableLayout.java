/*
 * Collapsible-header layout: scrollY runs from 0 to maxY, the header's measured height. scrollTo
 * clamps every change into that range and reports real changes to the OnScrollListener.
 * onInterceptTouchEvent claims a mainly vertical drag past the touch slop only when the header can
 * move that way. Upward it needs scrollY below maxY; downward it needs scrollY above 0 and the
 * helper reporting that the current page's scrollable view is at its top. onTouchEvent then
 * follows the finger and, on release, flings through an OverScroller that computeScroll advances
 * each frame.
 */
package com.lormevio.ui.scrollLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 头部可收起的纵向布局: 第一个子视图为头部, 上滑先收起头部再滚动当前页的列表,
 * 下滑时列表到顶后再展开头部; 滚动量 y 为 0(头部全显示)到头部高度
 */
public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int y, int oldY);
    }

    /**
     * Pages register their scrollable view here; with no container, isTop counts as true.
     */
    private final ScrollableHelper helper = new ScrollableHelper();
    private final OverScroller scroller;
    private final int touchSlop, minFling, maxFling;
    private VelocityTracker tracker;
    private OnScrollListener listener;
    private float downX, downY, lastY;
    private boolean dragging;
    private int maxY;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFling = configuration.getScaledMinimumFlingVelocity();
        maxFling = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // The header is measured with an unspecified height, so it keeps its natural size;
            // maxY is refreshed on every measure.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            maxY = header.getMeasuredHeight();
        }
        // One screen below the header, so the pages fill the view once the header is scrolled away.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A new touch stops a running fling, so the content follows the finger.
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX, dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)
                        && (dy < 0 ? getScrollY() < maxY : getScrollY() > 0 && helper.isTop())) {
                    dragging = true;
                    // Resets lastY so the first move handled in onTouchEvent does not jump by the
                    // slop distance.
                    lastY = ev.getY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (tracker == null) {
            // Created lazily and recycled on up or cancel, so each gesture gets its own tracker.
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive delta and scrolls the header away; scrollTo
                // clamps the result.
                scrollBy(0, (int) (lastY - ev.getY()));
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Computes pixels per second, capped at the system maximum fling speed.
                tracker.computeCurrentVelocity(1000, maxFling);
                // Negated because scrolling runs opposite to the finger: an upward swipe has a
                // negative y velocity but should raise scrollY.
                int velocity = (int) -tracker.getYVelocity();
                if (Math.abs(velocity) > minFling) {
                    // The fling is bounded to 0 through maxY, so it stops at either header limit.
                    scroller.fling(0, getScrollY(), 0, velocity, 0, 0, 0, maxY);
                    postInvalidateOnAnimation();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                tracker.recycle();
                tracker = null;
                break;
        }
        // Always consumes the event, so a claimed gesture stays with this view.
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int oldY = getScrollY();
        // Example: with maxY 500, a request for 620 scrolls to 500 and a request for -30 scrolls
        // to 0.
        y = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, y);
        // The listener hears only real changes, so clamped requests at a limit stay silent.
        if (y != oldY && listener != null) {
            listener.onScroll(y, oldY);
        }
    }
}
