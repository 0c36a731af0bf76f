/*
 * Drives the social-security screens end to end under Robolectric against the shared test backend:
 * the home tab's entries and stored accounts, location permission and city switching, the balance
 * detail with its records and forced refresh, rebinding through the add-account form, and the
 * two-step pay-by-proxy order with its records list. Each test logs in or launches through
 * Backend, then moves from screen to screen by building the next activity from the intent the
 * current one started. Network answers arrive off the main thread, so waits go through
 * Backend.await, which idles the main looper until a condition holds. It returns quietly after 15
 * s, so the assertions that follow are what fail.
 */
package com.lormevio.ss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.lormevio.data.UniversalModel;
import com.lormevio.funds.AddAccountActivity;
import com.lormevio.funds.FundHomeActivity;
import com.lormevio.funds.FundQueryActivity;
import com.lormevio.funds.PaymentChartActivity;
import com.lormevio.funds.PaymentCitiesActivity;
import com.lormevio.funds.PaymentRecordsActivity;
import com.lormevio.funds.PaymentStep1Activity;
import com.lormevio.funds.PaymentStep2Activity;
import com.lormevio.funds.QueryDetailActivity;
import com.lormevio.funds.SsQueryActivity;
import com.lormevio.funds.fragments.SSMainFragment;
import com.lormevio.testing.Backend;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.util.AppUtils;
import com.lormevio.util.PrefsUtils;
import com.lormevio.youyugjj.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Social-security home tab, account detail and paying by proxy, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SsScreensTest {

    /**
     * Backend.start creates the backend only on its first call and points the app's base URL at
     * it, so it must run before any screen is built.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void homeTabLoadsEntriesLoansTickerAndAccounts() throws Exception {
        Backend.login("13800138001");
        // Launches with appType 1, clicks the home tab title and returns the view of the fragment
        // the pager then shows.
        final View home = ssHome().getView();
        final RecyclerView entries = (RecyclerView) home.findViewById(R.id.rv_chanel);
        // All three must hold at once: both product blocks visible and the account info stored in
        // prefs.
        Backend.await(() -> home.findViewById(R.id.include_month_hot_product).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.include_loan_product).getVisibility() == View.VISIBLE
                && PrefsUtils.getString("ACCOUNT_INFO") != null);
        // Reads the first channel entry's model title; the casts rely on the adapter being a
        // BaseRecyclerAdapter of UniversalModel items.
        assertEquals("查公积金", ((UniversalModel) ((BaseRecyclerAdapter<?>) entries.getAdapter()).getItem(0)).title);
        assertEquals(View.VISIBLE, home.findViewById(R.id.notice_view).getVisibility());
        assertTrue(((RecyclerView) home.findViewById(R.id.rv_hot_loan)).getAdapter().getItemCount() > 0);
        // The stored account info must include the account the logged-in phone has on the backend.
        assertTrue(PrefsUtils.getString("ACCOUNT_INFO").contains("SB1100012345"));
    }

    @Test
    public void permissionGrantedLocatesAndOffersTheLocatedCity() throws Exception {
        // Removes the stored show time of the home location dialog before the tab opens, so this
        // test starts with no recorded time.
        PrefsUtils.remove("HOME_LOCATION_DIALOG_SHOW_TIME");
        // Queues the fix the location client hands out next, at latitude 31.23 and longitude
        // 121.47, with the city checked in the dialog and tab below.
        LocationClient.setNextLocation(new BDLocation(BDLocation.TypeNetWorkLocation, 31.23, 121.47, "上海", "289", "黄浦区"));
        final View home = ssHome().getView();
        Activity host = (Activity) home.getContext();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(host).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Grants in the application shadow as well as in the callback below, so permission checks
        // made after the callback also see the grant.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // One PERMISSION_GRANTED per requested permission, so the array length matches the
        // request.
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Uses the screen's own request code so its permission handler runs.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        Backend.await(() -> alert() != null);
        assertEquals(app().getString(R.string.dialog_msg_location_changed, "上海"), ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        // Accepting switches the home city on a later looper turn, hence the await before the
        // check.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> "上海".equals(text(home, R.id.tv_home_city)));
        assertEquals("上海", text(home, R.id.tv_home_city));
        // Clears the queued fix so later tests in this run do not receive it.
        LocationClient.setNextLocation(null);
    }

    @Test
    public void balanceCardOpensDetail_rowsOpenRecords_adsAndForceRefresh() throws Exception {
        final Activity detail = openDetail("13800138001", "SB1100012345");
        assertEquals("张小余", text(detail, R.id.tv_real_name));
        assertTrue(text(detail, R.id.tv_balance_name).contains("正常参保"));
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.rv_ss_detail);
        // This account has three detail rows on the backend.
        assertEquals(3, rows.getAdapter().getItemCount());
        Backend.await(() -> ((RecyclerView) detail.findViewById(R.id.rl_si_ad)).getAdapter().getItemCount() > 0);
        // A RecyclerView creates no child views until it is measured and laid out, so getChildAt
        // would return null without this.
        layout(rows);
        rows.getChildAt(1).performClick();
        Intent records = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(QueryDetailActivity.class.getName(), records.getComponent().getClassName());

        // Force refresh reloads from the backend; the success toast appears only once the answer
        // is handled.
        detail.findViewById(R.id.iv_force_refresh).performClick();
        Backend.await(() -> app().getString(R.string.gjj_refresh_successs).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app().getString(R.string.gjj_refresh_successs), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstBindingShowsTheBoundPopup() throws Exception {
        // a detail whose centre asks to bind again: its guide button opens the add-account form
        SsQueryActivity stale = openDetail("13800138002", "SB1100067890");
        stale.findViewById(R.id.iv_force_refresh).performClick();
        // The answer arrives asynchronously, so the latest dialog is polled until it is one
        // holding the guide button.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.guide_item_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.guide_item_btn).performClick();
        final AddAccountActivity add = Backend.follow(stale, AddAccountActivity.class);
        final ViewGroup fields = (ViewGroup) add.findViewById(R.id.ll_fields);
        // The form's fields are added after it loads; two are expected and are filled in order
        // below.
        Backend.await(() -> fields.getChildCount() == 2);
        ((EditText) fields.getChildAt(0)).setText("SB1100067890");
        ((EditText) fields.getChildAt(1)).setText("112233");
        add.findViewById(R.id.tv_submit).performClick();
        // Submitting starts a new detail screen; waiting for its advertisement fragment checks
        // that the new detail gets as far as adding it.
        final FragmentActivity detail = Robolectric.buildActivity(SsQueryActivity.class, awaitNext(add)).setup().get();
        Backend.await(() -> detail.getSupportFragmentManager().findFragmentByTag("AdvertisementFragment") != null);
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("AdvertisementFragment"));
    }

    @Test
    public void payByProxy_wrongIdRefused_citiesPicked_orderPlacedAndListed_thenDeleted() throws Exception {
        Backend.login("13800138001");
        // Empties the stored payment city and census-area keys before step 1 opens, so both
        // pickers start without a saved choice.
        AppUtils.putString("LOCAL_PAYMENT_CITY_KEY", "");
        AppUtils.putString("LOCAL_PAYMENT_CENSUS_KEY", "");
        PaymentStep1Activity step1 = openStep1();
        pickCity(step1, R.id.payment_city_layout, 0, "北京");
        pickCity(step1, R.id.payment_census_area_layout, 1, "北京");
        step1.findViewById(R.id.payment_census_type_layout).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getAdapter().getView(0, null, null).performClick();
        assertEquals("城镇户口", text(step1, R.id.payment_census_type));
        ((EditText) step1.findViewById(R.id.payment_name)).setText("张小余");
        ((EditText) step1.findViewById(R.id.payment_mobile_number)).setText("13800138001");
        ((EditText) step1.findViewById(R.id.payment_company_name)).setText("北京示例科技有限公司");
        EditText id = (EditText) step1.findViewById(R.id.payment_idcard);
        id.setText("110101198001011231"); // wrong check digit
        // With the bad check digit, next only toasts the format error and starts nothing.
        step1.findViewById(R.id.payment_next_btn).performClick();
        assertEquals(app().getString(R.string.gjj_input_idcard_format_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, Shadows.shadowOf(step1).getNextStartedActivity());

        id.setText("11010119800101103x");
        // The field reformats what is typed: 18 characters grouped 6, 4, 4, 4 with spaces, and a
        // trailing x shown as X.
        assertEquals("110101 1980 0101 103X", id.getText().toString());
        step1.findViewById(R.id.payment_next_btn).performClick();
        Intent next = awaitNext(step1);
        assertEquals(PaymentStep2Activity.class.getName(), next.getComponent().getClassName());

        Activity step2 = Robolectric.buildActivity(PaymentStep2Activity.class, next).setup().get();
        ((android.widget.CheckBox) step2.findViewById(R.id.cb_payment_af)).setChecked(false);
        ((EditText) step2.findViewById(R.id.et_si_base)).setText("100");
        step2.findViewById(R.id.payment_submit_btn).performClick();
        // A base of 100 lies below the allowed range, so submit only toasts the range; the 8000
        // entered next falls inside 6821 to 35283.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("缴存基数需在 6821 到 35283"));
        ((EditText) step2.findViewById(R.id.et_si_base)).setText("8000");
        pick(step2, R.id.tv_si_start, 0);
        pick(step2, R.id.tv_si_period, 0);
        // Period option 0 is three months with a 90 fee, the 3 and 90 in the order total checked
        // below.
        assertEquals("3个月（服务费90元）", text(step2, R.id.tv_si_period));
        step2.findViewById(R.id.payment_submit_btn).performClick();
        // A successful order starts the records screen and finishes both payment steps.
        Intent records = awaitNext(step2);
        assertTrue(step1.isFinishing());
        assertTrue(step2.isFinishing());

        Activity list = Robolectric.buildActivity(PaymentRecordsActivity.class, records).setup().get();
        final ListView orders = (ListView) list.findViewById(R.id.lv_payment_records);
        // The list holds three orders once the new one is in, and the new one sits at index 2.
        Backend.await(() -> orders.getAdapter().getCount() == 3);
        View newest = orders.getAdapter().getView(2, null, orders);
        assertTrue(((TextView) newest.findViewById(R.id.tv_payment_type_title)).getText().toString().contains("7290.00")); // 8000 x 0.3 x 3 + 90
        // Calls the long-click listener directly with position and id 2; it asks for confirmation
        // in an AlertDialog.
        orders.getOnItemLongClickListener().onItemLongClick(orders, newest, 2, 2);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming deletes the order on the backend and the list reloads with one fewer.
        Backend.await(() -> orders.getAdapter().getCount() == 2);
        assertEquals(2, orders.getAdapter().getCount());
    }

    /** Step 1 from the payment chart's button; the chart from the fund detail a home balance card opens. */
    private static PaymentStep1Activity openStep1() throws Exception {
        // appType 0 launches the fund app, whose balance card for this account leads to the fund
        // detail.
        FundHomeActivity home = Backend.launch(0, false);
        Backend.card(home, "BJ0012345678").performClick();
        FundQueryActivity detail = Backend.follow(home, FundQueryActivity.class);
        detail.findViewById(R.id.tv_payment_chart).performClick();
        PaymentChartActivity chart = Backend.follow(detail, PaymentChartActivity.class);
        chart.findViewById(R.id.payment_submit).performClick();
        return Backend.follow(chart, PaymentStep1Activity.class);
    }

    /**
     * Opens the city screen from the row, builds it from the intent step1 started, clicks the
     * first province, lays out again, clicks the row whose text equals city, and hands the
     * screen's result back to step1.
     */
    private static void pickCity(Activity step1, int row, int request, String city) throws Exception {
        step1.findViewById(row).performClick();
        Intent open = Shadows.shadowOf(step1).getNextStartedActivity();
        Activity cities = Robolectric.buildActivity(PaymentCitiesActivity.class, open).setup().get();
        final RecyclerView list = (RecyclerView) cities.findViewById(R.id.city_list);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(list);
        list.getChildAt(0).performClick(); // province 北京
        // Clicking the province replaces the list's items, and the new rows exist only after
        // another layout.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (city.equals(((TextView) list.getChildAt(i)).getText().toString())) list.getChildAt(i).performClick();
        }
        assertTrue(cities.isFinishing());
        // Passing the intent step1 started lets step1 match the result to its own request.
        Shadows.shadowOf(step1).receiveResult(open, Shadows.shadowOf(cities).getResultCode(), Shadows.shadowOf(cities).getResultIntent());
    }

    /**
     * Returns the first showing AlertDialog among those shown, or null, so await conditions can
     * poll it until a dialog appears.
     */
    private static AlertDialog alert() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog && d.isShowing()) return (AlertDialog) d;
        return null;
    }

    /**
     * Clicks the field, then row index of the list in the latest dialog; the row comes from the
     * adapter, not from a laid-out list.
     */
    private static void pick(Activity a, int id, int index) {
        a.findViewById(id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView l = (ListView) d.findViewById(R.id.list);
        l.getAdapter().getView(index, null, l).performClick();
    }

    /** The detail a balance card on the launcher's home tab opens, once its account is shown. */
    private static SsQueryActivity openDetail(String phone, final String account) throws Exception {
        Backend.login(phone);
        FundHomeActivity home = Backend.launch(0, false);
        Backend.card(home, account).performClick();
        final SsQueryActivity detail = Backend.follow(home, SsQueryActivity.class);
        // If the wait runs out the detail is returned anyway, and the caller's checks fail
        // instead.
        Backend.await(() -> account.equals(text(detail, R.id.tv_account)));
        return detail;
    }

    /** The social-security app's home tab, from its launcher. */
    private static SSMainFragment ssHome() {
        return Backend.tab(Backend.launch(1, false), R.string.home_tab_title_home);
    }

    private static void layout(View v) {
        // Fixed exact 1080 by 1920 specs give the lists room to create their visible rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static Intent awaitNext(Activity activity) throws Exception {
        final Intent[] found = new Intent[1];
        // The one-element array carries the intent out of the lambda; each poll consumes the next
        // started intent, so the one found is the one returned.
        Backend.await(() -> (found[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    private static String text(Object root, int id) {
        // Root must be an Activity or a View; anything else fails the cast.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
