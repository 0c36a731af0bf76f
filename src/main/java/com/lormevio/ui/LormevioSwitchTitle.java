/*
 * Horizontal row of equal-width title TextViews kept in step with a ViewPager. Clicking a title
 * calls selectTab, which highlights it and turns the pager; a page change from the pager reaches
 * showSelected through onPageSelected. showSelected recolours all titles and tells the
 * IndexListener only when the index differs from the last one, so the second pass after a click
 * adds no extra call.
 */
package com.lormevio.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.adapter.IndexListener;
import com.lormevio.youyugjj.R;

import java.util.List;

/**
 * 与 ViewPager 联动的标题栏: 点标题翻到对应页, 翻页时选中对应标题并通知 IndexListener
 */
public class LormevioSwitchTitle extends LinearLayout {
    private ViewPager pager;
    private IndexListener indexListener;
    private int selectedIndex;

    public LormevioSwitchTitle(Context context) {
        this(context, null);
    }

    public LormevioSwitchTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The listener is set first so the selection made by setTabTitles can already notify it.
     */
    public void setParams(ViewPager pager, List<String> titles, IndexListener listener) {
        indexListener = listener;
        setViewPager(pager);
        setTabTitles(titles);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Each call adds another listener to the pager.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelected(position);
            }
        });
    }

    public void setTabTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setGravity(Gravity.CENTER);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            // Width 0 with weight 1 splits the row evenly between titles.
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // selectedIndex starts at 0, so a pager already on page 0 causes no notification here,
        // while one on page 2 calls onPositionChanged(2).
        showSelected(pager == null ? 0 : pager.getCurrentItem());
    }

    public void selectTab(int index) {
        showSelected(index);
        if (pager != null) {
            pager.setCurrentItem(index);
        }
    }

    private void showSelected(int index) {
        boolean changed = index != selectedIndex;
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) getChildAt(i);
            title.setSelected(i == index);
            title.setTextColor(ContextCompat.getColor(getContext(),
                    i == index ? R.color.gjj_text_blue_3 : R.color.gjj_text_primary));
        }
        if (changed && indexListener != null) {
            indexListener.onPositionChanged(index);
        }
    }
}
