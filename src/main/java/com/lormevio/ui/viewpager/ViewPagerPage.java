package com.lormevio.ui.viewpager;

import java.util.List;

/**
 * Pager of one page per item; setData replaces the items.
 */
public abstract class ViewPagerPage<T> extends BaseViewPagerAdapter<T> {

    public void setData(List<T> data) {
        setBalances(data);
    }
}
