/*
 * Exercises the launcher's home tab: balance cards, the entry grid, the banner and tickers, click
 * statistics, branch lookup, city choice and switching, and binding a fund account. setUp grants
 * the location and storage permissions, resets the next location and registers the instance on
 * EventBus, so that on collects AccountChangedEvents in events; tearDown unregisters it. openHome
 * stores the newest launcher in host and its home tab view in home, which tap, loginBoxShown and
 * the view lookups then use. Screens started by a click are read from host's started-intent queue
 * and, where needed, built by hand with Robolectric from that intent.
 */
package com.lormevio.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.lormevio.busevents.AccountChangedEvent;
import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.common.Analytics;
import com.lormevio.common.EventBus;
import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.data.SupportCity;
import com.lormevio.funds.AddAccountActivity;
import com.lormevio.funds.CityChooseActivity;
import com.lormevio.funds.FundHomeActivity;
import com.lormevio.funds.FundMainFragment;
import com.lormevio.funds.FundQueryActivity;
import com.lormevio.funds.GjjCityBranchActivity;
import com.lormevio.funds.WebActivity;
import com.lormevio.testing.Backend;
import com.lormevio.util.AppUtils;
import com.lormevio.util.PrefsUtils;
import com.lormevio.youyugjj.R;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The launcher's home tab and the screens it opens, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FundHomeTest {
    /**
     * The launcher from the latest openHome; nextStarted on it reads the intents it started.
     */
    private FundHomeActivity host;
    /**
     * Root view of the home tab fragment; it is replaced on every openHome, so older references
     * keep pointing at the previous launcher.
     */
    private View home;
    /**
     * AccountChangedEvents received while this instance is registered; JUnit creates a new
     * instance for each test, so the list starts empty.
     */
    private final List<Object> events = new ArrayList<>();

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void setUp() {
        // The next location is reset to null before every test; tests that need a fix set one
        // themselves before opening home.
        LocationClient.setNextLocation(null);
        granted(true);
        // Registration makes on receive events posted during the test; tearDown undoes it for this
        // instance.
        EventBus.getInstance().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void on(AccountChangedEvent e) {
        // Every event is kept; the binding test expects exactly one.
        events.add(e);
    }

    /** The launcher's home tab. */
    private void openHome() {
        // Launches a new launcher each time, so home reflects state such as login or city set
        // before this call.
        host = Backend.launch(0, false);
        home = Backend.<FundMainFragment>tab(host, R.string.home_tab_title_home).getView();
    }

    private Intent tap(int viewId) {
        // Clicks a view of the home tab and returns the intent host started, or null if it started
        // none.
        home.findViewById(viewId).performClick();
        return nextStarted(host);
    }

    private static SupportCity.ListEntity city(String code, String name) {
        // Only the code and the name are set; the other fields keep their defaults.
        SupportCity.ListEntity city = new SupportCity.ListEntity();
        city.ccitycode = code;
        city.ccityname = name;
        return city;
    }

    private static Intent nextStarted(Activity activity) {
        // The intent is removed from the queue, so a second call returns the following one, or
        // null.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private static void granted(boolean granted) {
        // Both location permissions and the storage permission are granted or denied together.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (granted) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        } else {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perms);
        }
    }

    private static View childWithText(ViewGroup parent, int textId, String text) {
        // Only direct children are checked. Each child is searched for textId, and the first whose
        // text matches exactly is returned; contentEquals also accepts styled text.
        for (int i = 0; i < parent.getChildCount(); i++) {
            TextView tv = (TextView) parent.getChildAt(i).findViewById(textId);
            if (tv != null && text.contentEquals(tv.getText())) return parent.getChildAt(i);
        }
        return null;
    }

    /**
     * Returns the first AlertDialog that is still showing, in the order Robolectric recorded them;
     * dismissed ones are skipped.
     */
    private static AlertDialog shownAlert() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) return (AlertDialog) d;
        }
        return null;
    }

    private boolean loginBoxShown() {
        // The login box counts as shown when a fragment with this tag exists in host's fragment
        // manager.
        return host.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment") != null;
    }

    @Test
    public void balanceCardsWhenLoggedInMaskAndOpenDetail_emptyCardAsksLoginWhenLoggedOut() throws Exception {
        // Logged out first: the empty card is shown, and querying opens the login box without
        // starting a screen.
        openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.include_empty_balance).getVisibility());
        home.findViewById(R.id.tv_query_found).performClick();
        assertTrue(loginBoxShown());
        assertNull(nextStarted(host));

        // After logging in, the home tab is reopened so that it loads this user's cards.
        Backend.login("13800138001");
        openHome();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.pager_balance);
        // The pager reaches 6 pages, and the indicator holds one dot per page.
        Backend.await(() -> pager.getAdapter().getCount() == 6);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.include_empty_balance).getVisibility());
        assertEquals(6, ((LinearLayout) home.findViewById(R.id.indicator_panel)).getChildCount());
        // The cached account list holds 3 entries even though the pager shows 6 pages.
        assertEquals(3, PrefsUtils.getList("ACCOUNT_INFO", GjjDefaultUserData.AccountInfoEntity.class).size());
        // Advancing the main looper by 2 seconds lets the count-up reach its final text before the
        // lookup.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the first card counts up to its balance
        assertNotNull(childWithText(pager, R.id.tv_balance_amount, "35,210.50"));

        // Takes the first pager child whose fund PK icon is visible; the loop stops once card is
        // set.
        View card = null;
        for (int i = 0; i < pager.getChildCount() && card == null; i++) {
            if (pager.getChildAt(i).findViewById(R.id.iv_fund_pk).getVisibility() == View.VISIBLE) card = pager.getChildAt(i);
        }
        TextView amount = (TextView) card.findViewById(R.id.tv_balance_amount);
        card.findViewById(R.id.iv_balance_amount).performClick();
        // The transformation shows the masked form while getText still holds the real amount.
        assertEquals("* * * * * *", amount.getTransformationMethod().getTransformation(amount.getText(), amount).toString());
        card.performClick();
        Intent detail = nextStarted(host);
        assertEquals("com.lormevio.funds.FundQueryActivity", detail.getComponent().getClassName());
        String account = detail.getStringExtra("PARAM_USER_ACCOUNT_ID");
        assertTrue(account, account.startsWith("BJ00"));
        // The mask state is stored under the prefix plus account plus "_0_0", and the eye tap set
        // it to true.
        assertTrue(PrefsUtils.getBoolean("LOCAL_USER_DEFAULT_EYE_CONTROL_KEY_" + account + "_0_0"));

        // Shown masked on the next visit, the card's amount comes back on the first tap of its eye
        openHome();
        // The new launcher shows this account's card masked, read back from the stored flag.
        View masked = Backend.card(host, account);
        amount = (TextView) masked.findViewById(R.id.tv_balance_amount);
        assertEquals("* * * * * *", amount.getTransformationMethod().getTransformation(amount.getText(), amount).toString());
        masked.findViewById(R.id.iv_balance_amount).performClick();
        // After the tap the transformed text equals the raw text, which means it is unmasked, and
        // the stored flag turns false.
        assertEquals(amount.getText().toString(), amount.getTransformationMethod().getTransformation(amount.getText(), amount).toString());
        assertFalse(PrefsUtils.getBoolean("LOCAL_USER_DEFAULT_EYE_CONTROL_KEY_" + account + "_0_0"));
    }

    @Test
    public void entryGridBannerAndTickersFromRecommendGroups_loginEntryAsksLogin() throws Exception {
        openHome();
        final RecyclerView entries = (RecyclerView) home.findViewById(R.id.rv_chanel);
        // All three parts load on their own, so the wait covers the entry grid, the ticker and the
        // credit card block together.
        Backend.await(() -> childWithText(entries, R.id.tv_chanel_title, "附近网点") != null
                && home.findViewById(R.id.notice_view).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.include_credit_card).getVisibility() == View.VISIBLE);
        assertEquals(5, entries.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.notice_view).getVisibility());

        // No one is logged in here, so this entry opens the login box and starts nothing.
        childWithText(entries, R.id.tv_chanel_title, "查公积金").performClick();
        assertTrue(loginBoxShown());
        assertNull(nextStarted(host));

        // The ticker opens its news item in WebActivity.
        Intent web = tap(R.id.notice_view);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://cms.example/news/1001.html", web.getStringExtra("WEBPAGE_URL"));
    }

    @Test
    public void homeClicksRecordTheirStatIdsInOrderAfterThePageEntered_anItemWithoutOneRecordsNone() throws Exception {
        // Counts are taken before opening, so later indexes are relative to events and pages
        // recorded by earlier tests.
        int events = stats("events").length(), pages = stats("histories").length();
        openHome();
        final RecyclerView entries = (RecyclerView) home.findViewById(R.id.rv_chanel);
        // The banner's inner ViewPager is read through reflection from its "pager" field.
        final ViewPager banner = ReflectionHelpers.getField(home.findViewById(R.id.simple_banner), "pager");
        Backend.await(() -> childWithText(entries, R.id.tv_chanel_title, "附近网点") != null && banner.getAdapter() != null);
        // Four clicks follow: the branch entry, the current banner page, the next banner page and
        // the query button.
        childWithText(entries, R.id.tv_chanel_title, "附近网点").performClick();
        ((View) banner.getAdapter().instantiateItem(banner, banner.getCurrentItem())).performClick();
        ((View) banner.getAdapter().instantiateItem(banner, banner.getCurrentItem() + 1)).performClick(); // 低息贷款 has no stat id
        home.findViewById(R.id.tv_query_found).performClick();

        JSONArray recorded = stats("events");
        // Four clicks record only 3 events, because the second banner page has no stat id.
        assertEquals(events + 3, recorded.length());
        assertEquals("home_entry_entry_branch", recorded.getJSONObject(events).getString("eventId"));
        assertEquals("home_banner_banner_1", recorded.getJSONObject(events + 1).getString("eventId"));
        assertEquals("home_fundQuery", recorded.getJSONObject(events + 2).getString("eventId"));
        // The first page history recorded after the counts were taken must be the launcher.
        JSONObject entered = stats("histories").getJSONObject(pages);
        assertEquals("FundHomeActivity", entered.getString("page"));
        // The page was entered no later than the first click was recorded.
        assertTrue(entered.getLong("enterTime") <= recorded.getJSONObject(events).getLong("time"));
        // The exported JSON carries the app's own name.
        assertEquals(host.getString(R.string.app_name), new JSONObject(Analytics.toJson()).getString("appName"));
    }

    private static JSONArray stats(String key) throws Exception {
        // optJSONArray gives null when the key is absent, and the empty array makes length()
        // return 0 then.
        JSONArray a = new JSONObject(Analytics.toJson()).optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    @Test
    public void branchLookupFromTheEntryListsNearbyBranches_deniedLocationShowsEmptyState() throws Exception {
        // Beijing is set as the city before opening, so the branch lookup is made for it.
        CityChangeEvent.post(city("110000", "北京"));
        openHome();
        final RecyclerView entries = (RecyclerView) home.findViewById(R.id.rv_chanel);
        Backend.await(() -> childWithText(entries, R.id.tv_chanel_title, "附近网点") != null);
        childWithText(entries, R.id.tv_chanel_title, "附近网点").performClick();
        Intent intent = nextStarted(host);
        assertEquals(GjjCityBranchActivity.class.getName(), intent.getComponent().getClassName());

        // A network fix in Beijing is queued before the branch screen starts, so it lists nearby
        // branches.
        LocationClient.setNextLocation(new BDLocation(BDLocation.TypeNetWorkLocation, 39.93, 116.42, "北京", "131", "东城区"));
        // Robolectric does not start the intent by itself, so the screen is built from it here.
        GjjCityBranchActivity branches = Robolectric.buildActivity(GjjCityBranchActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) branches.findViewById(R.id.list);
        Backend.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
        assertNotNull(childWithText(list, R.id.tv_branch_name, "北京公积金东城管理部"));

        // Permissions are denied before a second branch screen is built from the same intent.
        granted(false);
        GjjCityBranchActivity denied = Robolectric.buildActivity(GjjCityBranchActivity.class, intent).setup().get();
        // Delivers a denial result (-1 is PackageManager.PERMISSION_DENIED) for request code 100.
        denied.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        // Reads the refresh layout's private noDataVisible flag.
        assertTrue((Boolean) ReflectionHelpers.getField(denied.findViewById(R.id.refresh_layout), "noDataVisible"));
        assertEquals(0, ((RecyclerView) denied.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void cityChooseSearchesThenStoresTheCityRelabelsHomeAndHandsItBack() throws Exception {
        openHome();
        Intent intent = tap(R.id.tv_home_city);
        assertEquals(CityChooseActivity.class.getName(), intent.getComponent().getClassName());
        CityChooseActivity choose = Robolectric.buildActivity(CityChooseActivity.class, intent).setup().get();
        final ListView list = (ListView) choose.findViewById(R.id.lv_city);
        // The unfiltered list holds four cities.
        Backend.await(() -> list.getAdapter().getCount() == 4);

        EditText search = (EditText) choose.findViewById(R.id.et_city_search);
        // A query matching none of the four cities empties the list and shows the empty label.
        search.setText("(x");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, choose.findViewById(R.id.tv_city_empty).getVisibility());
        // This query leaves a single city.
        search.setText("深");
        assertEquals(1, list.getAdapter().getCount());
        // getView with no convertView builds a fresh row, and clicking it picks that city.
        list.getAdapter().getView(0, null, list).performClick();

        assertEquals("440300", AppUtils.getAddressCode());
        assertTrue(choose.isFinishing());
        // The existing home view is checked without reopening, so the launcher relabels itself
        // once the city is picked.
        assertEquals("深圳", ((TextView) home.findViewById(R.id.tv_home_city)).getText().toString());
    }

    @Test
    public void locatedSupportedCityOffersTheSwitch() throws Exception {
        // The stored city is Beijing but the fix is in Shanghai, and this mismatch brings up the
        // switch dialog.
        CityChangeEvent.post(city("110000", "北京"));
        LocationClient.setNextLocation(new BDLocation(BDLocation.TypeNetWorkLocation, 31.23, 121.47, "上海", "289", "黄浦区"));
        openHome();
        Backend.await(() -> shownAlert() != null);
        assertTrue(((TextView) shownAlert().findViewById(android.R.id.message)).getText().toString().contains("上海"));
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the positive button before the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("310000", AppUtils.getAddressCode());
        assertEquals("上海", ((TextView) home.findViewById(R.id.tv_home_city)).getText().toString());
    }

    @Test
    public void addAccountFromTheEmptyCard_helpOpensPage_wrongPasswordRefused_rightOneBindsAndOpensDetail() throws Exception {
        // A Beijing user with no bound account, so the home tab shows the empty card.
        CityChangeEvent.post(city("110000", "北京"));
        Backend.login("13900000010");
        openHome();
        Intent intent = tap(R.id.tv_query_found);
        assertEquals(AddAccountActivity.class.getName(), intent.getComponent().getClassName());
        AddAccountActivity add = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
        final LinearLayout fields = (LinearLayout) add.findViewById(R.id.ll_fields);
        // The login form has two fields for Beijing, filled below as ID number and password.
        Backend.await(() -> fields.getChildCount() == 2);
        assertEquals("北京住房公积金管理中心", ((TextView) add.findViewById(R.id.tv_centre)).getText().toString());

        add.findViewById(R.id.tv_login_help).performClick();
        // The help dialog is the latest one, and its first row opens this centre's password help
        // page.
        ViewGroup help = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.login_help);
        help.getChildAt(0).performClick();
        assertEquals("http://help.example/app/bj_pwd.html", nextStarted(add).getStringExtra("WEBPAGE_URL"));

        ((EditText) fields.getChildAt(0)).setText("110101198808086789");
        ((EditText) fields.getChildAt(1)).setText("000000");
        // A wrong password is sent first.
        add.findViewById(R.id.tv_submit).performClick();
        // The refusal arrives as a toast, and the screen stays open.
        Backend.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((EditText) fields.getChildAt(1)).setText("246810");
        // The same form is resent with the right password.
        add.findViewById(R.id.tv_submit).performClick();
        // Success finishes the add screen and starts the new account's detail.
        Backend.await(add::isFinishing);
        Intent detail = nextStarted(add);
        assertEquals("com.lormevio.funds.FundQueryActivity", detail.getComponent().getClassName());
        assertEquals("BJ0055501234", detail.getStringExtra("PARAM_USER_ACCOUNT_ID"));
        // Binding posts exactly one AccountChangedEvent.
        assertEquals(1, events.size());
        final ViewPager pager = (ViewPager) home.findViewById(R.id.pager_balance);
        // The home view opened earlier now shows one card, without being reopened.
        Backend.await(() -> pager.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.include_balance).getVisibility());
        // the first binding's detail shows the bound popup
        final FragmentActivity bound = Robolectric.buildActivity(FundQueryActivity.class, detail).setup().get();
        // The detail opened after the first binding shows its popup with the bound flag set.
        Backend.await(() -> bound.getSupportFragmentManager().findFragmentByTag("AdvertisementFragment") != null);
        assertTrue(bound.getSupportFragmentManager().findFragmentByTag("AdvertisementFragment").getArguments().getBoolean("BUNDLE_KEY_FROM_BOUND"));
    }
}
