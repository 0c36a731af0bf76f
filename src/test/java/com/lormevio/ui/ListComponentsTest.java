package com.lormevio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lormevio.adapter.ServiceInfoAdapter;
import com.lormevio.data.ServiceInfoModel;
import com.lormevio.retrofit.model.PageResultsModel;
import com.lormevio.ui.banner.BannerLoader;
import com.lormevio.ui.banner.SimpleBanner;
import com.lormevio.ui.picker.ItemClickListener;
import com.lormevio.ui.picker.PickerDialog;
import com.lormevio.ui.recyclerview.SimpleRecyclerView;
import com.lormevio.youyugjj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ListComponentsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void bannerAutoPlayLoopsAndClicksGiveTheDataIndex() {
        final List<View> pages = new ArrayList<>();
        final List<Integer> clicks = new ArrayList<>();
        SimpleBanner<String> banner = new SimpleBanner<>(activity);
        banner.setBannerLoader(new BannerLoader<String>() {
            @Override
            public View createBannerView(Context context) {
                View view = new TextView(context);
                pages.add(view);
                return view;
            }

            @Override
            public void bindBanner(Context context, String item, View view) {
                ((TextView) view).setText(item);
            }
        }).setOnBannerClickListener(clicks::add);
        activity.setContentView(banner);
        banner.setData(Arrays.asList("a", "b"));
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        banner.startAutoPlay();

        // two items on four page views: a b a b, then round again
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            TextView page = (TextView) pages.get(pager.getCurrentItem() % pages.size());
            shown.append(page.getText());
            page.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        }
        assertEquals("ababa", shown.toString());
        assertEquals(Arrays.asList(0, 1, 0, 1, 0), clicks);

        banner.stopAutoPlay();
        int stopped = pager.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertEquals(stopped, pager.getCurrentItem());
    }

    @Test
    public void listAsksForTheNextPageOnceAtTheEndUntilTheLastPage() {
        final List<Integer> asked = new ArrayList<>();
        ServiceInfoAdapter adapter = new ServiceInfoAdapter(activity);
        adapter.enableLoadMore();
        SimpleRecyclerView list = new SimpleRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        list.setAutoLoadMore(true);
        list.setOnLoadMoreListener(asked::add);

        adapter.setPageInfo(page(1, 3));
        adapter.addData(page(1, 3).getContent(), false);
        layout(list);
        assertTrue(asked.isEmpty());

        // reaching the end again while page 2 is loading asks nothing more
        for (int position : new int[]{19, 0, 19}) {
            list.scrollToPosition(position);
            layout(list);
        }
        assertEquals(Arrays.asList(2), asked);

        // a failed page is asked for again by a tap under the last row
        adapter.setLoadMoreStatus(-1, "failed");
        layout(list);
        tap(list, 478);
        assertEquals(Arrays.asList(2, 2), asked);

        adapter.setPageInfo(page(2, 3));
        adapter.addData(page(2, 3).getContent(), true);
        list.scrollToPosition(39);
        layout(list);
        assertEquals(40, adapter.getItemCount());
        assertEquals(Arrays.asList(2, 2, 3), asked);

        adapter.setPageInfo(page(3, 3));
        adapter.addData(page(3, 3).getContent(), true);
        list.scrollToPosition(59);
        layout(list);
        assertEquals(Arrays.asList(2, 2, 3), asked);

        // a pull-to-refresh first page replaces the list
        adapter.setPageInfo(page(1, 3));
        adapter.addData(page(1, 3).getContent(), false);
        assertEquals(20, adapter.getItemCount());
    }

    @Test
    public void pickerHandsBackThePickedItemAndCloses() {
        final List<PickerDialog.SimplePickerItem> picked = new ArrayList<>();
        PickerDialog<PickerDialog.SimplePickerItem> picker = new PickerDialog<>(activity);
        List<PickerDialog.SimplePickerItem> items = Arrays.asList(
                new PickerDialog.SimplePickerItem("1", "城镇户口"), new PickerDialog.SimplePickerItem("2", "农村户口"));
        picker.setItems(items);
        picker.setListener(new ItemClickListener<PickerDialog.SimplePickerItem>() {
            @Override
            public void onItemPicked(View view, PickerDialog.SimplePickerItem item) {
                picked.add(item);
            }
        });
        picker.toggle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ListView listView = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("农村户口", ((TextView) row).getText().toString());
        row.performClick();
        assertEquals(Arrays.asList(items.get(1)), picked);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static PageResultsModel<ServiceInfoModel> page(int page, int totalPages) {
        StringBuilder json = new StringBuilder("{\"page\":" + page + ",\"totalPages\":" + totalPages + ",\"content\":[");
        for (int i = 0; i < 20; i++) {
            json.append(i == 0 ? "" : ",").append("{\"picType\":1,\"ntitle\":\"n").append(i).append("\"}");
        }
        return new Gson().fromJson(json.append("]}").toString(),
                new TypeToken<PageResultsModel<ServiceInfoModel>>() {}.getType());
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);
    }

    private static void tap(View view, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 160, y, 0));
    }
}
