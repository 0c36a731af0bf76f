/*
 * Opens the fund account detail through a balance card on a fresh launcher for a given login and
 * account. It then checks the figures, the supplement toggle, ads, deposit records, the payment
 * chart, the daily update prompt, forced refresh with its captcha, error guides, the maintenance
 * notice and refresh while offline. It also covers the user-centre fund entry and the arena.
 * controller logs in, launches, clicks the card, builds FundQueryActivity from the started intent
 * and waits until tv_account shows the account; open returns just the activity. Screens started
 * from there are built by hand from intents read with next or awaitNext, and asynchronous results
 * are awaited through toast text or dialog state.
 */
package com.lormevio.funddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.data.SupportCity;
import com.lormevio.funds.FundHomeActivity;
import com.lormevio.funds.FundQueryActivity;
import com.lormevio.funds.GjjQueryArenaActivity;
import com.lormevio.funds.PaymentChartActivity;
import com.lormevio.funds.QueryDetailActivity;
import com.lormevio.funds.WebActivity;
import com.lormevio.testing.Backend;
import com.lormevio.ui.dialog.LoadingDialog;
import com.lormevio.util.PrefsUtils;
import com.lormevio.youyugjj.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The fund account detail opened from a balance card, its force refresh and the screens it opens, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FundDetailTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void detailShowsAccount_supplementToggle_adsAndDepositRecordsByYear() throws Exception {
        // Logs in with this phone number and opens this account's detail.
        final Activity detail = open("13800138001", "BJ0012345678");
        assertEquals("张小余", text(detail, R.id.tv_real_name));
        assertTrue(text(detail, R.id.tv_balance_name).startsWith("公积金余额／ 正常"));
        // The main fund's monthly amount; the toggle then swaps in the supplement fund's figures.
        assertEquals("2400.00元", text(detail, R.id.tv_every_balance));
        detail.findViewById(R.id.tv_supplement_fund).performClick();
        assertTrue(text(detail, R.id.tv_balance_name).startsWith("补充公积金余额／"));
        assertEquals("600.00元", text(detail, R.id.tv_every_balance));
        // The ad pager waits for 2 pages, with one dot for each.
        Backend.await(() -> ((android.support.v4.view.ViewPager) detail.findViewById(R.id.vp_advertisement)).getAdapter().getCount() == 2);
        assertEquals(2, ((android.view.ViewGroup) detail.findViewById(R.id.ll_ad_dots)).getChildCount());

        // The toggle is clicked again before the records are opened, so the screen is back in the
        // state it started in.
        detail.findViewById(R.id.tv_supplement_fund).performClick();
        detail.findViewById(R.id.tv_fund_detail).performClick();
        Activity records = Robolectric.buildActivity(QueryDetailActivity.class, next(detail)).setup().get();
        ExpandableListView list = (ExpandableListView) records.findViewById(R.id.elv_records);
        // e.g. if six days back falls in 2025, the list expects 3 groups (2023, 2024, 2025), the
        // first titled "2025年明细".
        int last = java.time.LocalDate.now().minusDays(6).getYear(); // the seed's update date is 2 days back, records to 4 days before it
        assertEquals(last - 2022, list.getExpandableListAdapter().getGroupCount()); // from 2023
        // Group 0 is the latest year.
        assertEquals(last + "年明细", ((TextView) list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.title)).getText().toString());
        assertEquals("汇缴", ((TextView) list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.item_title)).getText().toString());
    }

    @Test
    public void paymentChartBarsAndMissedMonths_refreshLinkRefreshesTheDetail() throws Exception {
        // The controller is kept so that the chart's reply can be delivered to this same detail
        // later.
        ActivityController<FundQueryActivity> controller = controller("13800138001", "BJ0012345678");
        Activity detail = controller.get();
        detail.findViewById(R.id.tv_payment_chart).performClick();
        Intent intent = next(detail);
        // "0" is sent because the chart is opened while the main fund is shown.
        assertEquals("0", intent.getStringExtra("FUND_TYPE"));
        final Activity chart = Robolectric.buildActivity(PaymentChartActivity.class, intent).setup().get();
        final FlexboxLayout chips = (FlexboxLayout) chart.findViewById(R.id.panel_chart_desc);
        Backend.await(() -> chips.getChildCount() > 0);
        assertEquals("2024年05月", ((TextView) chips.getChildAt(0)).getText().toString());
        // Reads the chart view's monthList by reflection, expecting more than a year of bars.
        List<?> bars = ReflectionHelpers.getField(chart.findViewById(R.id.chart_view), "monthList");
        assertTrue(bars.size() > 12);

        TextView hint = (TextView) chart.findViewById(R.id.tv_hint);
        ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class)[0].onClick(hint);
        // Clicking the hint's first clickable span starts an intent back and finishes the chart.
        Intent back = next(chart);
        assertTrue(chart.isFinishing());
        assertTrue(back.getBooleanExtra("PARAM_AUTO_UPDATE_ACCOUNT", false));
        // newIntent hands the reply to the running detail, whose auto-update extra starts a
        // refresh.
        controller.newIntent(back);
        Backend.await(() -> getString(R.string.gjj_refresh_successs).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(getString(R.string.gjj_refresh_successs), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updatePromptOncePerDay_forceRefreshSuccessReloadsAndClosesLoading() throws Exception {
        FragmentActivity detail = (FragmentActivity) open("13800138001", "BJ0087654321");
        // The update prompt opens with the first detail, under the tag layout_loan_item.
        DialogFragment prompt = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("layout_loan_item");
        assertNotNull(prompt);
        // Cancelling closes it for the day.
        prompt.getView().findViewById(R.id.tv_account_update_cancel).performClick();
        // the launcher's refresh prompt opens the default account's detail to update it at once
        ActivityController<FundHomeActivity> home = Robolectric.buildActivity(FundHomeActivity.class).setup();
        // The loop below empties the launcher's started-intent queue, so follow only sees what the
        // confirm button starts.
        home.newIntent(new Intent(app(), FundHomeActivity.class).putExtra("REFRESH", 111));
        while (next(home.get()) != null) ;
        // The confirm button on the latest dialog opens the default account's detail.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        detail = Backend.follow(home.get(), FundQueryActivity.class);
        Backend.await(() -> getString(R.string.gjj_refresh_successs).equals(ShadowToast.getTextOfLatestToast()));
        // The new detail shows no prompt, because it was already answered today.
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("layout_loan_item"));
        // The refreshed update time starts with today's date.
        assertTrue(text(detail, R.id.tv_update_time).startsWith(today()));
        // Any LoadingDialog still shown must be closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertTrue(!(d instanceof LoadingDialog) || !d.isShowing());
    }

    @Test
    public void captchaAskedAndAskedAgainOnWrongCode_rightCodeRefreshes_changedPasswordOpensAddAccount() throws Exception {
        Activity detail = open("13800138003", "SH2000112233");
        // This Shanghai account asks for a captcha on refresh.
        detail.findViewById(R.id.iv_force_refresh).performClick();
        Dialog yzm = ShadowDialog.getLatestDialog();
        assertTrue(yzm.isShowing());
        ((EditText) yzm.findViewById(R.id.input_edittxt)).setText("xxxx");
        // A wrong code keeps the dialog open.
        yzm.findViewById(R.id.gjj_login_submit).performClick();
        Backend.await(() -> yzm.isShowing());
        assertTrue(yzm.isShowing());
        // Robolectric leaves dialog windows GONE, and Fresco fetches only a visible image
        ((SimpleDraweeView) yzm.findViewById(R.id.input_yzm)).getTopLevelDrawable().setVisible(true, false);
        // The wait ends once Backend.start() returns an object whose captcha for 310000 is known,
        // which needs the image fetch allowed above.
        Backend.await(() -> Backend.start().captcha("310000") != null);
        ((EditText) yzm.findViewById(R.id.input_edittxt)).setText(Backend.start().captcha("310000"));
        yzm.findViewById(R.id.gjj_login_submit).performClick();
        Backend.await(() -> getString(R.string.gjj_refresh_successs).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(getString(R.string.gjj_refresh_successs), ShadowToast.getTextOfLatestToast());

        // The Shenzhen account's refresh reports a changed password, which leads to
        // AddAccountActivity.
        detail = open("13800138003", "SZ3000445566");
        detail.findViewById(R.id.iv_force_refresh).performClick();
        // The intent is polled because it is started only after the refresh answer arrives.
        Intent add = awaitNext(detail);
        assertEquals("com.lormevio.funds.AddAccountActivity", add.getComponent().getClassName());
        assertEquals("440300", add.getStringExtra("ADDRESS_CODE"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void errorGuideButtonsAct_maintenanceNoticeAsksForPush() throws Exception {
        Activity detail = open("13800138002", "BJ0066602468");
        detail.findViewById(R.id.iv_force_refresh).performClick();
        // guideButton waits for the error dialog before clicking.
        guideButton(detail).performClick();
        Intent add = next(detail);
        assertEquals("com.lormevio.funds.AddAccountActivity", add.getComponent().getClassName());
        // This guide reopens login with LOGIN_TYPE "1" and closes the detail.
        assertEquals("1", add.getStringExtra("LOGIN_TYPE"));
        assertTrue(detail.isFinishing());

        // The second account's guide opens a web page instead.
        detail = open("13800138002", "BJ0066613579");
        detail.findViewById(R.id.iv_force_refresh).performClick();
        guideButton(detail).performClick();
        Intent page = next(detail);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());

        detail = open("13800138002", "HZ4000778899");
        // The maintenance icon is shown before any refresh.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_maintain).getVisibility());
        detail.findViewById(R.id.iv_force_refresh).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().startsWith("杭州公积金中心系统升级中"));
        // The positive button asks for a reminder, which is confirmed by a toast.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> "提醒设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("提醒设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshTappedOfflineBeforeTheAccountLoaded_doesNothing() throws Exception {
        Backend.login("13800138001");
        FundHomeActivity home = Backend.launch(0, false);
        Backend.card(home, "BJ0012345678").performClick();
        // The network is dropped after the card click but before the detail is built, so refresh
        // is tapped before the account has loaded.
        Shadows.shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity detail = Robolectric.buildActivity(FundQueryActivity.class, next(home)).setup().get();
        detail.findViewById(R.id.iv_force_refresh).performClick();
        // Only the not-connected toast appears, and the detail stays open.
        assertEquals(getString(R.string.gjj_network_not_connected), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void userCentreOpensTheCachedFundAccount_orAddAccountForTheCityWithoutOne() throws Exception {
        // Only the city code is set, since only the code is checked on the extra below.
        SupportCity.ListEntity city = new SupportCity.ListEntity();
        city.ccitycode = "310000";
        CityChangeEvent.post(city);
        Backend.login("13900000020");
        FundHomeActivity home = Backend.launch(0, false);
        // The wait ends once the account list has been cached.
        Backend.await(() -> PrefsUtils.getString("ACCOUNT_INFO") != null);
        Backend.tab(home, R.string.home_tab_title_user).getView().findViewById(R.id.tv_my_fund).performClick();
        // This user has no account in 310000, so the entry opens the add screen for that city.
        Intent add = next(home);
        assertEquals("com.lormevio.funds.AddAccountActivity", add.getComponent().getClassName());
        assertEquals("310000", add.getStringExtra("ADDRESS_CODE"));

        Backend.login("13800138001");
        FundHomeActivity again = Backend.launch(0, false);
        // The wait ends once the second user's cache contains the account.
        Backend.await(() -> PrefsUtils.getString("ACCOUNT_INFO").contains("BJ0012345678"));
        Backend.tab(again, R.string.home_tab_title_user).getView().findViewById(R.id.tv_my_fund).performClick();
        // With a cached account, the same entry opens its detail.
        assertEquals("BJ0012345678", next(again).getStringExtra("PARAM_USER_ACCOUNT_ID"));
    }

    @Test
    public void arenaShowsRankInCityAndCreditCards() throws Exception {
        Backend.login("13800138001");
        FundHomeActivity home = Backend.launch(0, false);
        // The PK icon on the card opens the arena.
        Backend.card(home, "BJ0012345678").findViewById(R.id.iv_fund_pk).performClick();
        final Activity arena = Backend.follow(home, GjjQueryArenaActivity.class);
        final RecyclerView cards = (RecyclerView) arena.findViewById(R.id.rv_arena_cards);
        Backend.await(() -> cards.getAdapter().getItemCount() > 0);
        // The message shows the actual rank text.
        assertTrue(text(arena, R.id.tv_arena_rank), text(arena, R.id.tv_arena_rank).contains("排名第1/"));
        assertTrue(text(arena, R.id.tv_arena_credit).endsWith("A"));
    }

    private static View guideButton(Activity detail) throws Exception {
        // Waits until the latest dialog holds a guide button.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.guide_item_btn) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.guide_item_btn);
    }

    private static Activity open(String phone, String account) throws Exception {
        return controller(phone, account).get();
    }

    /** The detail opened by the account's balance card on the launcher's home tab, once its account is shown. */
    private static ActivityController<FundQueryActivity> controller(String phone, String account) throws Exception {
        Backend.login(phone);
        FundHomeActivity home = Backend.launch(0, false);
        Backend.card(home, account).performClick();
        // setup runs the full start-up, and the intent is the one the card click started.
        ActivityController<FundQueryActivity> controller = Robolectric.buildActivity(FundQueryActivity.class, next(home)).setup();
        final Activity a = controller.get();
        // The wait ends once the detail shows the requested account.
        Backend.await(() -> account.equals(text(a, R.id.tv_account)));
        assertEquals(account, text(a, R.id.tv_account));
        return controller;
    }

    private static Intent next(Activity activity) {
        // Removes and returns the next started intent, or null.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private static Intent awaitNext(Activity activity) throws Exception {
        final Intent[] found = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, and each poll removes
        // the intent it reads.
        Backend.await(() -> (found[0] = next(activity)) != null);
        return found[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String today() {
        // Uses the default time zone, matching the device-side date under test.
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
    }

    private static String getString(int id) {
        return app().getString(id);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
