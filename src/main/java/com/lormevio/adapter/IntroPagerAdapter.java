/*
 * Supplies the pages of an intro ViewPager: each page inflates one layout and fills it with an
 * image drawable and a text drawable taken from the same index of two parallel arrays. Each page
 * gets its position as its view id, so destroyItem can find it in the container and remove it.
 */
package com.lormevio.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormevio.youyugjj.R;

/**
 * Description :INTRO PAGER ADAPTER
 * <p>
 */
public class IntroPagerAdapter extends PagerAdapter {


    /**
     * The two arrays are read at the same index, so they must stay the same length, and getCount
     * checks only imageResIds.
     */
    int[] imageResIds = new int[]{R.drawable.gjj_intro_1_img, R.drawable.gjj_intro_2_img,R.drawable.gjj_intro_3_img};
    int[] textResIds =  new int[]{R.drawable.gjj_intro_1_text, R.drawable.gjj_intro_2_text, R.drawable.gjj_intro_3_text};
    private LayoutInflater inflater;

    public IntroPagerAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return imageResIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        for (int i = 0; i < container.getChildCount(); i++) {
            // The page is matched by the id that instantiateItem gave it; if no child has that id,
            // nothing is removed.
            if (container.getChildAt(i).getId() == position) {
                container.removeViewAt(i);
                break;
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.view_intro_type1, container, false);
        ((ImageView) view.findViewById(R.id.intro_img)).setImageResource(imageResIds[position]);
        ((ImageView) view.findViewById(R.id.intro_text)).setImageResource(textResIds[position]);
        view.setId(position);
        container.addView(view);
        return view;
    }

}
