/*
 * Exercises the service tab and the screens reached from it: info lists, around services, help
 * service, the city picker and the forum, all against Backend's server with 北京 set as the current
 * city before each test. A click only records a started Intent under Robolectric, so each test
 * takes that Intent with next and builds the target activity itself. Asynchronous loads are waited
 * on through adapter counts with Backend.await. RecyclerViews get an explicit measure and layout
 * so their child rows exist before they are read or clicked.
 */
package com.lormevio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.data.SupportCity;
import com.lormevio.funds.AroundServiceActivity;
import com.lormevio.funds.CityChooseActivity;
import com.lormevio.funds.ForumActivity;
import com.lormevio.funds.FundHomeActivity;
import com.lormevio.funds.FundQueryActivity;
import com.lormevio.funds.HelpServiceActivity;
import com.lormevio.funds.LoanWebActivity;
import com.lormevio.funds.ServiceFragment;
import com.lormevio.funds.WebActivity;
import com.lormevio.testing.Backend;
import com.lormevio.ui.CenteredImageSpan;
import com.lormevio.util.AppUtils;
import com.lormevio.youyugjj.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** The service tab, its info lists, around services, help service and the forum, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ServiceScreensTest {

    @BeforeClass
    public static void backend() {
        // Runs once for the class; every test uses the same backend.
        Backend.start();
    }

    @Before
    public void beijing() {
        // Posting a CityChangeEvent for 110000/北京 before each test resets the current city,
        // because the help-service test switches it to 上海.
        SupportCity.ListEntity city = new SupportCity.ListEntity();
        city.ccitycode = "110000";
        city.ccityname = "北京";
        CityChangeEvent.post(city);
    }

    @Test
    public void serviceTabShowsEntriesBannerAroundRowAndInfoRowsByType_refreshReloadsThem() throws Exception {
        Fragment tab = serviceTab();
        final View v = tab.getView();
        // The wait needs both the entry list and the around row; the around row must reach exactly
        // three children, not just be non-empty.
        Backend.await(() -> ((RecyclerView) v.findViewById(R.id.service_entry)).getAdapter().getItemCount() > 0
                && ((ViewGroup) v.findViewById(R.id.service_around)).getChildCount() == 3);
        assertEquals(3, ((ViewGroup) v.findViewById(R.id.service_around)).getChildCount()); // one has no picture
        assertEquals(3, ((ViewGroup) v.findViewById(R.id.ll_container_titles)).getChildCount());
        // The first child fragment of the tab is the first info page, the one shown before any
        // title is clicked.
        final RecyclerView info = (RecyclerView) tab.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.srv_service_list);
        Backend.await(() -> info.getAdapter().getItemCount() == 3);
        // The view type equals the position for rows 0, 1 and 2, so the three rows come back as
        // three different types in that order.
        for (int i = 0; i < 3; i++) assertEquals(i, info.getAdapter().getItemViewType(i));
        // Without a layout pass the RecyclerView has no child views, and getChildAt(0) would
        // return null.
        layout(info);
        assertEquals("北京公积金贷款额度调整", ((TextView) info.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("政策 | 北京", ((TextView) info.getChildAt(0).findViewById(R.id.tv_tag)).getText().toString());
        info.getChildAt(0).performClick();
        Intent web = next(tab.getActivity());
        assertEquals(LoanWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("WEBPAGE_URL").contains("cms.example/news/3001.html"));

        // Pull-to-refresh posts RefreshEvent: every info page loads its first page again.
        ((com.lormevio.ui.recyclerview.BaseRecyclerAdapter<?>) info.getAdapter()).setData(new java.util.ArrayList<>());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(v.findViewById(R.id.srl_service), "mListener")).onRefresh();
        // The adapter was emptied just before, so the count returning to 3 shows the rows came
        // from a new request rather than from leftover data.
        Backend.await(() -> info.getAdapter().getItemCount() == 3);
        assertEquals(3, info.getAdapter().getItemCount());

        // The third tab lists the advert rows.
        ((ViewGroup) v.findViewById(R.id.ll_container_titles)).getChildAt(2).performClick();
        // Index 2 of the child fragments matches the third title that was just clicked.
        final RecyclerView ads = (RecyclerView) tab.getChildFragmentManager().getFragments().get(2).getView().findViewById(R.id.srv_service_list);
        Backend.await(() -> ads.getAdapter().getItemCount() == 1);
        // The advert row uses view type 3, the next after the three info types 0 to 2.
        assertEquals(3, ads.getAdapter().getItemViewType(0));
    }

    @Test
    public void aroundServicesListTheGroupAndOpenTheTappedPage() throws Exception {
        Fragment tab = serviceTab();
        tab.getView().findViewById(R.id.around_service).performClick();
        // The Intent captured from the tab's activity is used to build AroundServiceActivity, so
        // any extras the tab set are delivered.
        Activity around = Robolectric.buildActivity(AroundServiceActivity.class, next(tab.getActivity())).setup().get();
        final RecyclerView rows = (RecyclerView) around.findViewById(R.id.rv_around_service);
        Backend.await(() -> rows.getAdapter().getItemCount() == 3);
        layout(rows);
        // The Callable is both awaited and then called again, so the test fails if the picture
        // check still does not hold once the wait returns.
        Callable<Boolean> picture = Backend.fetched((SimpleDraweeView) rows.getChildAt(0).findViewById(R.id.aroundservice_img), "img/around_car_wide.png");
        Backend.await(picture);
        assertTrue(picture.call());
        rows.getChildAt(0).performClick();
        Intent web = next(around);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("WEBPAGE_URL").contains("cms.example/svc/car.html"));
    }

    @Test
    public void helpServiceFromFundDetailFillsItsGroups_cityComesBackFromThePicker() throws Exception {
        // Login comes first because the home screen must show the card for account BJ0012345678.
        Backend.login("13800138001");
        FundHomeActivity home = Backend.launch(0, false);
        Backend.card(home, "BJ0012345678").performClick();
        Activity detail = Backend.follow(home, FundQueryActivity.class);
        detail.findViewById(R.id.tv_help_service).performClick();
        Intent help = next(detail);
        while (!HelpServiceActivity.class.getName().equals(help.getComponent().getClassName())) help = next(detail);
        // The controller is kept so that the picker's reply can later be delivered to this same
        // instance through newIntent.
        ActivityController<HelpServiceActivity> controller = Robolectric.buildActivity(HelpServiceActivity.class, help).setup();
        final Activity hs = controller.get();
        Backend.await(() -> ((RecyclerView) hs.findViewById(R.id.rv_service)).getAdapter().getItemCount() == 3);
        assertTrue(((RecyclerView) hs.findViewById(R.id.rv_chanel)).getAdapter().getItemCount() > 0);
        assertEquals("周边服务", text(hs, R.id.tv_service_chanel_group_title));
        assertEquals("常见问题", text(hs, R.id.tv_common_question_group_title));
        TextView title = (TextView) hs.findViewById(R.id.base_title);
        assertEquals("北京", title.getText().toString());

        title.performClick();
        CityChooseActivity choose = Backend.follow(hs, CityChooseActivity.class);
        final ListView cities = (ListView) choose.findViewById(R.id.lv_city);
        // The picker must list four cities before a row is clicked.
        Backend.await(() -> cities.getAdapter().getCount() == 4);
        RecyclerView service = (RecyclerView) hs.findViewById(R.id.rv_service);
        ((com.lormevio.ui.recyclerview.BaseRecyclerAdapter<?>) service.getAdapter()).setData(new java.util.ArrayList<>());
        // getView builds the row view for position 1, and clicking it fires that row's handler.
        cities.getAdapter().getView(1, null, cities).performClick(); // 上海
        // The picker answers by starting an Intent back to the help screen; it reaches the screen
        // through onNewIntent, not as an activity result.
        controller.newIntent(next(choose));
        assertEquals("上海", title.getText().toString());
        Backend.await(() -> service.getAdapter().getItemCount() == 3); // the page reloads for 上海
        assertEquals(3, service.getAdapter().getItemCount());
        hs.findViewById(R.id.tv_more_question).performClick();
        assertEquals(ForumActivity.class.getName(), next(hs).getComponent().getClassName());
    }

    @Test
    public void forumPagesTheCityArticlesByTag_postsAndListsMyPosts() throws Exception {
        Fragment tab = serviceTab();
        tab.getView().findViewById(R.id.iv_forum_entry).performClick();
        Activity forum = Robolectric.buildActivity(ForumActivity.class, next(tab.getActivity())).setup().get();
        final RecyclerView articles = (RecyclerView) forum.findViewById(R.id.rv_forum);
        final RecyclerView tags = (RecyclerView) forum.findViewById(R.id.rv_forum_tags);
        // Both lists are awaited together: two articles for the city and four tags.
        Backend.await(() -> articles.getAdapter().getItemCount() == 2 && tags.getAdapter().getItemCount() == 4);
        layout(articles);
        CharSequence pinned = ((TextView) articles.getChildAt(0).findViewById(R.id.forum_item_content)).getText();
        // The pinned first article has exactly one CenteredImageSpan over its first character,
        // range 0 to 1.
        assertEquals(1, ((Spanned) pinned).getSpans(0, 1, CenteredImageSpan.class).length);
        assertEquals(2, ((ViewGroup) articles.getChildAt(0).findViewById(R.id.panel_tags)).getChildCount());

        layout(tags);
        tags.getChildAt(2).performClick();  // #社保#
        Backend.await(() -> articles.getAdapter().getItemCount() == 1);
        assertEquals(1, articles.getAdapter().getItemCount());

        Backend.login("13800138002");
        // The default photo is stored as the decimal string of a drawable resource id.
        AppUtils.putString("LOCAL_USER_INFO_DEFAULT_PHOTO_KEY", String.valueOf(R.drawable.default_around_service1));
        forum.findViewById(R.id.tv_forum_post).performClick();
        AlertDialog post = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) findEdit(post.getWindow().getDecorView())).setText("短");
        // "短" is a single character, below the five-character minimum, so the positive button
        // shows the warning toast instead of posting.
        post.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(() -> "内容不能少于5个字".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("内容不能少于5个字", ShadowToast.getTextOfLatestToast());

        forum.findViewById(R.id.tv_forum_post).performClick();
        final AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) findEdit(second.getWindow().getDecorView())).setText("社保转移到北京怎么办理？");
        // The count must rise from the filtered 1 to 2, which shows the new post was added to the
        // list.
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(() -> articles.getAdapter().getItemCount() == 2);
        assertEquals(2, articles.getAdapter().getItemCount());

        forum.findViewById(R.id.tv_forum_mine).performClick();
        // Waits until a newly shown AlertDialog replaces the second post dialog, which is still
        // the latest dialog right after the click.
        Backend.await(() -> ShadowDialog.getLatestDialog() != second && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog mine = (AlertDialog) ShadowDialog.getLatestDialog();
        // Rows are read through the adapter's getView, so they can be checked without laying out
        // the dialog's list.
        assertEquals(2, mine.getListView().getAdapter().getCount());
        View row = mine.getListView().getAdapter().getView(0, null, mine.getListView());
        // the poster's own nickname (another test may have renamed this user)
        String nick = new JSONObject(Backend.post("/user/queryuserinfo.go")).getJSONObject("results").getString("UGCCNICKID");
        assertEquals(nick, ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
    }

    /**
     * Depth-first search through the view tree that returns the first EditText found, or null when
     * there is none.
     */
    private static View findEdit(View v) {
        if (v instanceof EditText) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** The service tab, clicked in the launcher's tab bar (the special layout has it). */
    private static Fragment serviceTab() {
        // The launcher is started in the layout variant that carries the service tab, which is
        // then opened by its title string; the instanceof assertion fails early if another
        // fragment sits there.
        Fragment tab = Backend.tab(Backend.launch(0, true), R.string.home_tab_title_service);
        assertTrue(tab instanceof ServiceFragment);
        return tab;
    }

    private static void layout(RecyclerView list) {
        // Raw ints used as MeasureSpecs carry mode bits of 0, so 1000 and 3000 are measured as
        // UNSPECIFIED sizes; the layout then gives 1000×3000 pixels, enough for every row in these
        // lists to be bound.
        list.measure(1000, 3000);
        list.layout(0, 0, 1000, 3000);
    }

    private static Intent next(Activity activity) {
        // Each call consumes one started Intent, in start order, and returns null when none are
        // left.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
