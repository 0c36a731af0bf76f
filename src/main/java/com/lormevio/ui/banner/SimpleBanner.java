/*
 * Shows a list of items as an endlessly scrolling pager with indicator dots and optional timed
 * paging. setData builds one page per item through the BannerLoader, repeats the pages until there
 * are at least three, and starts the pager far from position 0. The page-change listener maps any
 * pager position back to an item index to light the matching dot. startAutoPlay and stopAutoPlay
 * set the playing flag that setData and touch handling read, and a self-reposting runnable
 * advances one page every three seconds.
 */
package com.lormevio.ui.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lormevio.adapter2.ViewListPagerAdapter;
import com.lormevio.ui.ViewPagerScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless image pager with indicator dots. One page view per item comes from the BannerLoader;
 * with fewer than three items the views are repeated, since the endless pager needs three.
 * Clicks report the item's index in the data.
 */
public class SimpleBanner<T> extends FrameLayout {
    private static final long AUTO_PLAY_DELAY = 3000;

    private final ViewPager pager;
    private final LinearLayout indicators;
    private BannerLoader<T> bannerLoader;
    private BannerClickListener clickListener;
    private int selectedColor = Color.WHITE;
    private int normalColor = Color.GRAY;
    private int dataSize;
    /**
     * Whether auto-play is wanted; it stays true while a touch or detachment pauses the runnable,
     * so playback resumes on the next touch-up or setData.
     */
    private boolean playing;

    /**
     * Advances one page and re-posts itself, so a single post keeps the banner moving until
     * removeCallbacks stops it.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            postDelayed(this, AUTO_PLAY_DELAY);
        }
    };

    public SimpleBanner(Context context) {
        this(context, null);
    }

    public SimpleBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dp(8);
        addView(indicators, params);
        new ViewPagerScroller(context, new DecelerateInterpolator()).attachToPager(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (dataSize > 0) {
                    // The views are a whole number of copies of the data, so position modulo
                    // dataSize is the item index: with 2 items (4 views), position 4001 lights dot
                    // 1.
                    selectIndicator(position % dataSize);
                }
            }
        });
    }

    public SimpleBanner<T> setBannerLoader(BannerLoader<T> loader) {
        this.bannerLoader = loader;
        return this;
    }

    public SimpleBanner<T> setIndicatorSelectedColor(int color) {
        this.selectedColor = color;
        return this;
    }

    public SimpleBanner<T> setIndicatorNormalColor(int color) {
        this.normalColor = color;
        return this;
    }

    public SimpleBanner<T> setOnBannerClickListener(BannerClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public void setData(List<T> data) {
        dataSize = data == null ? 0 : data.size();
        indicators.removeAllViews();
        // With no data or no loader, the pager is cleared and no dots remain; dataSize is still
        // updated so the page listener and auto-play see zero.
        if (dataSize == 0 || bannerLoader == null) {
            pager.setAdapter(null);
            return;
        }
        List<View> views = new ArrayList<>();
        // Adds whole rounds of the data until there are at least three views: 1 item gives 3, 2
        // items give 4, and 3 or more give one view each.
        while (views.size() < 3) {
            for (int i = 0; i < dataSize; i++) {
                views.add(createPage(data.get(i), i));
            }
        }
        // A single item gets no dots; otherwise there is one 6 dp dot per item, coloured later by
        // selectIndicator.
        for (int i = 0; dataSize > 1 && i < dataSize; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = params.rightMargin = dp(3);
            indicators.addView(dot, params);
        }
        pager.setAdapter(new ViewListPagerAdapter(views));
        // Starts far from 0 so the user can also page backwards; a multiple of the view count
        // shows the first item.
        pager.setCurrentItem(views.size() * 1000, false);
        selectIndicator(0);
        if (playing) {
            startAutoPlay();
        }
    }

    /**
     * Binds the item once, at creation; every copy of an item reports the same data index when
     * clicked.
     */
    private View createPage(T item, final int position) {
        View view = bannerLoader.createView(getContext());
        bannerLoader.bindView(getContext(), item, view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onBannerClick(position);
                }
            }
        });
        return view;
    }

    private void selectIndicator(int index) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == index ? selectedColor : normalColor);
            indicators.getChildAt(i).setBackground(dot);
        }
    }

    public void startAutoPlay() {
        playing = true;
        // Removing first keeps repeated calls from queuing a second runnable; with one item or
        // none the flag is set but nothing is posted.
        removeCallbacks(autoPlay);
        if (dataSize > 1) {
            postDelayed(autoPlay, AUTO_PLAY_DELAY);
        }
    }

    public void stopAutoPlay() {
        playing = false;
        removeCallbacks(autoPlay);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Holds the auto-play while a finger is down.
        if (playing && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A press cancels the pending advance; the matching up or cancel calls startAutoPlay,
            // which waits a full delay again.
            removeCallbacks(autoPlay);
        } else if (playing && (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the runnable while off screen; playing is left as it was.
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
