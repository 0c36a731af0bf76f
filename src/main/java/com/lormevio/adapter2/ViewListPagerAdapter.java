/*
 * ViewPager adapter that cycles through a fixed list of Views, mapping any page position onto the
 * list with a modulo. The same View instances are reused for every page that maps to them.
 */
package com.lormevio.adapter2;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {

    private List<View> items = new ArrayList<>();

    public ViewListPagerAdapter() {
    }

    public ViewListPagerAdapter(List<View> items) {
        this.items = items;
    }

    // Effectively endless paging; positions wrap around the view list
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Does nothing; views stay attached until instantiateItem moves them.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (items != null && items.size() > 0) {
            int realPos = position % items.size();
            // Makes a negative remainder positive: with 3 views, position 7 maps to 1 and -1 maps
            // to 2.
            realPos = realPos < 0 ? realPos + items.size() : realPos;
            View view = items.get(realPos);

            // A View can have only one parent, so it is detached from its previous page before
            // being added again.
            ViewParent parent = view.getParent();
            if(parent!=null){
                ((ViewGroup)parent).removeView(view);
            }
            container.addView(view);
            return view;
        }
        // With no views, null is returned and nothing is added.
        return null;
    }
}
