package com.lormevio.common;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.lormevio.common.base.BaseActivity;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.util.PermissionHelper;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {
    static final List<String> calls = new ArrayList<>();

    public static class HookActivity extends BaseActivity {
        @Override protected void readIntent(Intent intent) { calls.add("readIntent"); }
        @Override protected void handleIntent(Intent intent) { calls.add("handleIntent"); }
        @Override protected void readArguments(Intent intent) { calls.add("readArguments"); }
        @Override protected int getLayoutId() { calls.add("layout"); return android.R.layout.simple_list_item_1; }
        @Override protected void initViews() { calls.add("initViews"); }
        @Override protected void loadData() { calls.add("loadData"); }
        @Subscribe public void on(String event) { calls.add(event); }
    }

    public static class HookPage extends LazyPagerFragment implements PermissionHelper.PermissionCallback {
        @Override protected void readArguments(android.os.Bundle args) { calls.add("readArguments"); }
        @Override protected void initData() { calls.add("initData"); }
        @Override protected int getLayoutResId() { calls.add("layout"); return android.R.layout.simple_list_item_1; }
        @Override protected void initView(android.view.View view) { calls.add("initView"); }
        @Override protected void initViews(android.view.View view) { calls.add("initViews"); }
        @Override protected void setupAdapters() { calls.add("setupAdapters"); }
        @Override protected void loadData() { calls.add("loadData"); }
        @Override protected void refreshAll() { calls.add("refreshAll"); }
        @Override public void onPermissionsGranted(int requestCode, List<String> perms) { calls.add("granted"); }
        @Override public void onPermissionsDenied(int requestCode, List<String> perms) { calls.add("denied"); }
        @Subscribe public void on(String event) { calls.add(event); }
    }

    @Before
    public void clear() {
        calls.clear();
    }

    @Test
    public void screenRunsItsHooksInOrderAndHearsTheBusUntilDestroyed() {
        ActivityController<HookActivity> screen = Robolectric.buildActivity(HookActivity.class).setup();
        assertEquals(asList("readIntent", "handleIntent", "readArguments", "layout", "initViews", "loadData"), calls);

        EventBus.getDefault().post("alive");
        screen.destroy();
        EventBus.getDefault().post("gone");
        assertEquals("alive", calls.get(calls.size() - 1));
    }

    @Test
    public void pageLoadsOnceWhenFirstVisibleAndHearsTheBusWhileItsViewLives() {
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        HookPage page = new HookPage();
        page.setUserVisibleHint(false);
        fm.beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(asList("readArguments", "initData", "layout", "initView", "initViews", "setupAdapters"), calls);

        calls.clear();
        page.setUserVisibleHint(true);
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        page.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        EventBus.getDefault().post("alive");
        fm.beginTransaction().remove(page).commitNow();
        EventBus.getDefault().post("gone");
        assertEquals(asList("loadData", "refreshAll", "granted", "alive"), calls);
    }
}
