/*
 * Bottom navigation bar built from TabItem descriptions. setupTabs creates one TabView child per
 * item in list order, so a tab's list index is also its child index. Titled items share the free
 * width equally, and blank slots take their fixed width. Clicks report index, item and view to the
 * listener without changing the selection, which the caller applies through setSelectedTab.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.youyugjj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏: 每个 TabItem 一格, 点击回调其序号, setSelectedTab 切换图标和文字颜色
 */
public class TabLayout extends LinearLayout {

    /**
     * A null title marks a blank slot: it shows no icon or text and gets no selection styling.
     */
    public static class TabItem {
        public int type;
        String title;
        int selectedIconRes;
        int unselectedIconRes;
        int widthPx;

        public TabItem(int type, String title, int selectedIconRes, int unselectedIconRes) {
            this.type = type;
            this.title = title;
            this.selectedIconRes = selectedIconRes;
            this.unselectedIconRes = unselectedIconRes;
        }

        /** A blank slot of fixed width, covered by a view laid over the bar. */
        public TabItem(int type, int widthPx) {
            this.type = type;
            this.widthPx = widthPx;
        }
    }

    public class TabView extends LinearLayout {
        final TabItem item;
        final ImageView iconView;
        final TextView titleView;

        TabView(Context context, TabItem item) {
            super(context);
            this.item = item;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            iconView = new ImageView(context);
            titleView = new TextView(context);
            titleView.setTextSize(11);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(item.title);
            if (item.title != null) {
                addView(iconView, new LayoutParams(dp(24), dp(24)));
                addView(titleView);
            }
        }

        void setTabSelected(boolean selected) {
            // The view's selected state is set for every tab; only titled tabs also change icon
            // and colour.
            setSelected(selected);
            if (item.title == null) {
                return;
            }
            iconView.setImageResource(selected ? item.selectedIconRes : item.unselectedIconRes);
            titleView.setTextColor(ContextCompat.getColor(getContext(),
                    selected ? R.color.gjj_text_blue_3 : R.color.gjj_text_primary));
        }
    }

    public interface TabClickListener {
        void onTabClick(int index, TabItem item, TabView tabView);
    }

    private final List<TabItem> tabs = new ArrayList<>();
    private TabClickListener listener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabClickListener(TabClickListener listener) {
        this.listener = listener;
    }

    public void setupTabs(List<TabItem> items) {
        // The list is copied, so later changes to the caller's list do not shift the indices.
        tabs.clear();
        tabs.addAll(items);
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            final TabItem item = tabs.get(i);
            final TabView tabView = new TabView(getContext(), item);
            LayoutParams params = item.title == null
                    ? new LayoutParams(item.widthPx, LayoutParams.MATCH_PARENT)
                    : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            addView(tabView, params);
            tabView.setTabSelected(false);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set after setupTabs.
                    if (listener != null) {
                        listener.onTabClick(index, item, tabView);
                    }
                }
            });
        }
    }

    /**
     * The index counts blank slots too; an index out of range leaves every tab unselected.
     */
    public void setSelectedTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TabView) getChildAt(i)).setTabSelected(i == index);
        }
    }

    public int getTabIndex(TabItem item) {
        // TabItem does not override equals, so only the instances passed to setupTabs are found;
        // any other item gives -1.
        return tabs.indexOf(item);
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 24 dp at density 1.5 is 36 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
