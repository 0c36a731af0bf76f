/*
 * Replaces a ViewPager's internal scroller with one whose timed scrolls use a fixed duration, 1500
 * ms unless setDuration changes it.
 */
package com.lormevio.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 控制Viewpager的切换的速度
 */
public class ViewPagerScroller extends Scroller {

    private int duration = 1500;

	public ViewPagerScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
    @Override  
    public void startScroll(int startX, int startY, int dx, int dy) {  
        super.startScroll(startX, startY, dx, dy);  
    }  
 
    @Override  
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {  
        // The duration the caller requests is discarded in favour of the field.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    /**
     * 动态改变Viewpager的scroller的速率
     */
    public void attachToPager(ViewPager viewPager) {  
        Field mScroller;  
        try {  
            // Swaps the pager's private mScroller field by reflection. If the field cannot be
            // found or set, the exception is printed and the pager keeps its own scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");  
            mScroller.setAccessible(true);  
            mScroller.set(viewPager, this);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }
    }

}
