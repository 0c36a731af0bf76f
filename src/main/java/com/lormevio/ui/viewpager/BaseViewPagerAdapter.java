/*
 * PagerAdapter that keeps its own item list and builds a fresh page for each position.
 * instantiateItem builds a ViewHolder for getLayoutId, lets the subclass bind the item, adds the
 * root view to the container and returns that root as the page key. isViewFromObject compares the
 * key by identity, and destroyItem removes it.
 */
package com.lormevio.ui.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.adapter2.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager with one page per item, each inflated from getLayoutId and bound through a ViewHolder.
 */
public abstract class BaseViewPagerAdapter<T> extends PagerAdapter {
    private final List<T> items = new ArrayList<>();

    protected abstract int getLayoutId();

    public abstract void bindItem(int position, ViewHolder holder, T item);

    /** Replaces the pages; null clears them. */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder holder = ViewHolder.get(container.getContext(), null, container, getLayoutId(), position);
        // The position comes from the pager and lies within 0 to getCount() - 1.
        bindItem(position, holder, items.get(position));
        container.addView(holder.getRootView());
        return holder.getRootView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are rebuilt whenever the data changes. */
    @Override
    public int getItemPosition(Object object) {
        // Because every page reports POSITION_NONE, notifyDataSetChanged destroys and re-creates
        // all pages, even when the count stays the same.
        return POSITION_NONE;
    }
}
