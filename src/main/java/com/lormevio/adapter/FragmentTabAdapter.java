/*
 * Serves the given fragments to a ViewPager by position. The list is kept by reference, so the
 * caller's list is the one that is read.
 */
package com.lormevio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One pager page per fragment of a fixed list.
 */
public class FragmentTabAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private final List<T> fragments;

    public FragmentTabAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The position must lie between 0 and getCount() - 1; List.get throws outside that range.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
