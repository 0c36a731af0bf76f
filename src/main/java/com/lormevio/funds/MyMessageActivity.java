/*
 * Shows the user's messages as two swipeable pages, each an ActivityMessageFragment told which
 * kind to load through a "messageType" argument. The pager and the two tab views stay in step both
 * ways: swiping selects the matching tab through onPageSelected, and tapping a tab moves the
 * pager, which then reselects the tab.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lormevio.funds.fragments.ActivityMessageFragment;
import com.lormevio.youyugjj.R;

/**
 * 我的消息:活动消息(messageType 1)和系统消息(messageType 2)两页。
 */
public class MyMessageActivity extends BaseActivity {
    /**
     * Tab view ids in page order, so index 0 is page 0; the array length also sets the page count.
     */
    private static final int[] TABS = {R.id.tv_tab_activity, R.id.tv_tab_system};
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.my_message_title);
        setSupportActionBar(toolbar);
        pager = (ViewPager) findViewById(R.id.pager_message);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment page = new ActivityMessageFragment();
                Bundle args = new Bundle();
                // Page 0 gets "1" and page 1 gets "2", the values the fragment receives as its
                // message type.
                args.putString("messageType", String.valueOf(position + 1));
                page.setArguments(args);
                return page;
            }

            @Override
            public int getCount() {
                return TABS.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        setOnClickListeners(TABS);
        // The page listener fires only on a page change, so the first tab is selected by hand to
        // match the initial page.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < TABS.length; i++) {
            findViewById(TABS[i]).setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the system tab maps to page 0.
        pager.setCurrentItem(v.getId() == R.id.tv_tab_system ? 1 : 0);
    }
}
