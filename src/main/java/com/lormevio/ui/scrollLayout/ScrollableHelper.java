package com.lormevio.ui.scrollLayout;

import android.view.View;

/**
 * 记录当前页的可滚动视图, 供 ScrollableLayout 判断其是否已滚到顶部
 */
public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /** True when the current page's list is at its top (or there is none). */
    public boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
