/*
 * Keeps a pull-to-refresh container from taking horizontal swipes away from a pager inside it.
 * onInterceptTouchEvent stores the down point. Once a move goes sideways past the touch slop, it
 * declines interception for the rest of that gesture. All other events go to the parent class's
 * refresh logic.
 */
package com.lormevio.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 内含横向 ViewPager 的下拉刷新布局: 横向拖动交给 ViewPager, 不触发刷新
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX, startY;
    private boolean pagerDragging;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                pagerDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pagerDragging) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX), dy = Math.abs(ev.getY() - startY);
                // With a slop of 16 px, a move of dx 20 and dy 5 hands the gesture to the pager,
                // while dx 20 and dy 30 goes on to super, which may start a pull.
                if (dx > touchSlop && dx > dy) {
                    pagerDragging = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pagerDragging = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
