package com.lormevio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lormevio.adapter.IndexListener;
import com.lormevio.ui.customview.ExpandableTextViewGroup;
import com.lormevio.ui.customview.FNRadioGroup;
import com.lormevio.ui.customview.TabLayout;
import com.lormevio.ui.scrollLayout.ScrollableLayout;
import com.lormevio.youyugjj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tabBarReportsTheClickedIndexAndShowsTheSelectedTab() {
        final TabLayout tabLayout = new TabLayout(app);
        final List<Object> clicks = new ArrayList<>();
        int icon = R.drawable.gjj_no_data;
        TabLayout.TabItem home = new TabLayout.TabItem(0, "home", icon, icon);
        TabLayout.TabItem loan = new TabLayout.TabItem(1, 64);
        TabLayout.TabItem user = new TabLayout.TabItem(4, "user", icon, icon);
        tabLayout.setOnTabClickListener(new TabLayout.TabClickListener() {
            @Override
            public void onTabClick(int index, TabLayout.TabItem item, TabLayout.TabView tabView) {
                clicks.add(index);
                clicks.add(item);
                tabLayout.setSelectedTab(index);
            }
        });
        tabLayout.setupTabs(Arrays.asList(home, loan, user));
        tabLayout.setSelectedTab(0);
        assertEquals(1, tabLayout.getTabIndex(loan));
        assertSelected(tabLayout, 0);

        tabLayout.getChildAt(2).performClick();
        assertEquals(Arrays.<Object>asList(2, user), clicks);
        assertSelected(tabLayout, 2);

        tabLayout.setSelectedTab(tabLayout.getTabIndex(loan));
        assertSelected(tabLayout, 1);
    }

    private static void assertSelected(ViewGroup bar, int index) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            assertEquals("tab " + i, i == index, bar.getChildAt(i).isSelected());
        }
    }

    @Test
    public void radioGroupKeepsOneCheckedButtonAndReportsIt() {
        FNRadioGroup group = new FNRadioGroup(app);
        final int[] reported = {0};
        RadioButton first = new RadioButton(app), second = new RadioButton(app);
        group.addView(first);
        group.addView(second);
        group.check(first.getId());
        group.setOnCheckedChangeListener(new FNRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FNRadioGroup g, int checkedId) {
                reported[0] = checkedId;
            }
        });
        assertTrue(first.isChecked());

        second.performClick();
        assertEquals(second.getId(), reported[0]);
        assertFalse(first.isChecked());
    }

    @Test
    public void switchTitleAndPagerFollowEachOther() {
        ViewPager pager = new ViewPager(app);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        final List<Integer> indexes = new ArrayList<>();
        LormevioSwitchTitle title = new LormevioSwitchTitle(app);
        title.setParams(pager, Arrays.asList("small", "big"), new IndexListener() {
            @Override
            public void onPositionChanged(int index) {
                indexes.add(index);
            }
        });

        title.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(title.getChildAt(1).isSelected());

        pager.setCurrentItem(0);
        assertTrue(title.getChildAt(0).isSelected());
        assertFalse(title.getChildAt(1).isSelected());
        assertEquals(Arrays.asList(1, 0), indexes);
    }

    @Test
    public void faqTitleTogglesItsAnswerAndSubmitNeedsInput() {
        ExpandableTextViewGroup faq = new ExpandableTextViewGroup(app);
        final int[] clicked = {-1};
        faq.setOnTitleClickListener(new ExpandableTextViewGroup.OnTitleClickListener() {
            @Override
            public void onTitleClick(int index, CheckedTextView titleTv, TextView contentTv) {
                clicked[0] = index;
            }
        });
        final List<String> titles = Arrays.asList("q1", "q2");
        faq.setExpandData(titles, new ExpandableTextViewGroup.ExpandDataAdapter() {
            @Override
            public String getTitle(int groupIndex) {
                return titles.get(groupIndex);
            }

            @Override
            public String getContent(int groupIndex) {
                return "a" + groupIndex;
            }
        });
        TextView answer2 = (TextView) faq.getChildAt(3);
        assertEquals("a1", answer2.getText().toString());
        assertEquals(View.GONE, answer2.getVisibility());
        faq.getChildAt(2).performClick();
        assertEquals(1, clicked[0]);
        assertEquals(View.VISIBLE, answer2.getVisibility());
        faq.getChildAt(2).performClick();
        assertEquals(View.GONE, answer2.getVisibility());

        EditText phone = new EditText(app);
        GjjSubmitButton submit = new GjjSubmitButton(app);
        submit.bindInput(phone, true);
        assertFalse(submit.isEnabled());
        phone.setText("138");
        assertTrue(submit.isEnabled());
        phone.setText("  ");
        assertFalse(submit.isEnabled());
    }

    @Test
    public void scrollableLayoutScrollsAtMostTheHeaderAndReportsIt() {
        ScrollableLayout layout = new ScrollableLayout(app);
        layout.addView(new View(app), new LinearLayout.LayoutParams(100, 100));
        layout.addView(new View(app), new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
        final List<Integer> scrolls = new ArrayList<>();
        layout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int y, int oldY) {
                scrolls.add(y);
                scrolls.add(oldY);
            }
        });
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 400);
        assertEquals(400, layout.getChildAt(1).getHeight());

        layout.scrollTo(0, 500);
        layout.scrollTo(0, -20);
        assertEquals(Arrays.asList(100, 0, 0, 100), scrolls);
    }
}
