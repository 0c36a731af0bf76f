/*
 * SwipeRefreshLayout with the gjj_text_blue_3 spinner colour that can draw an empty-state image
 * centred over its content. setNoDataDrawableVisible switches the image and redraws;
 * onRefreshComplete stops the spinner, hides the image and then runs the given callback.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.lormevio.youyugjj.R;

/**
 * 下拉刷新布局, 无数据时在中间画一张空状态图
 */
public class RefreshLayout extends SwipeRefreshLayout {
    private Drawable noDataDrawable;
    private boolean noDataVisible;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.gjj_text_blue_3);
    }

    /** Stops the spinner and hides the empty-state image; then runs {@code after} if given. */
    public void onRefreshComplete(Runnable after) {
        setRefreshing(false);
        setNoDataDrawableVisible(false);
        if (after != null) {
            after.run();
        }
    }

    public void setNoDataDrawableVisible(boolean visible) {
        noDataVisible = visible;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the image sits on top of the list.
        super.dispatchDraw(canvas);
        if (!noDataVisible) {
            return;
        }
        if (noDataDrawable == null) {
            // Loaded on the first visible draw and reused afterwards.
            noDataDrawable = ContextCompat.getDrawable(getContext(), R.drawable.gjj_no_data);
        }
        int w = noDataDrawable.getIntrinsicWidth(), h = noDataDrawable.getIntrinsicHeight();
        // The image keeps its intrinsic size; a 200px-wide image in a 1080px-wide layout gets left
        // (1080-200)/2=440.
        int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        noDataDrawable.setBounds(left, top, left + w, top + h);
        noDataDrawable.draw(canvas);
    }
}
