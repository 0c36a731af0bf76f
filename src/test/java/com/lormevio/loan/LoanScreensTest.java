/*
 * Drives the loan screens end to end under Robolectric against the test Backend, moving from a
 * launched home activity through tabs, list screens, the help page, one-key matching and the loan
 * guide with its calculator. Each screen is reached by clicking a view, reading the Intent the
 * clicked screen's activity started and building the target activity from that Intent. Data
 * arrives asynchronously, so every check first polls with Backend.await, or with frames where
 * paused frames would make the looper never go idle. Every test starts in 上海, and several expected
 * counts depend on that city. Cities are switched by posting CityChangeEvent.
 */
package com.lormevio.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.common.CacheManager;
import com.lormevio.data.SupportCity;
import com.lormevio.funds.FundHomeActivity;
import com.lormevio.funds.HelpLoanActivity;
import com.lormevio.funds.LoanActivity;
import com.lormevio.funds.LoanGuideActivity;
import com.lormevio.funds.LoanMoreActivity;
import com.lormevio.funds.LoanWebActivity;
import com.lormevio.funds.fragments.LoanMainFragment;
import com.lormevio.testing.Backend;
import com.lormevio.util.AppUtils;
import com.lormevio.youyugjj.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The loan tab, the loan app's home page and the loan screens they open, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoanScreensTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void setUp() {
        LocationClient.setNextLocation(null);
        // Grants location and storage permissions on the shadow application before each test, so
        // the screens' permission checks see them as granted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Setting the city last makes each test start in 上海. The counts of five loans asserted
        // below depend on that city.
        city("310000", "上海");
    }

    /**
     * Builds a bare SupportCity entry and posts it as a CityChangeEvent. The tests show that
     * listening screens relabel and reload on this event: the loan pager drops to four loans in
     * 杭州, and the location label changes at once to 北京.
     */
    private static void city(String code, String name) {
        SupportCity.ListEntity city = new SupportCity.ListEntity();
        city.ccitycode = code;
        city.ccityname = name;
        CityChangeEvent.post(city);
    }

    /** The loan tab, clicked in the launcher's tab bar. */
    private static View loanTab() {
        // Launches the home activity through Backend and returns the root view of the tab titled
        // with the loan string.
        return Backend.tab(Backend.launch(0, false), R.string.home_tab_title_loan).getView();
    }

    /** The loan list opened by the home tab's "more loans". */
    private static LoanActivity loans() {
        FundHomeActivity home = Backend.launch(0, false);
        // Goes through the home tab's "more" link, because LoanActivity is reached here only by
        // that click. open then checks that the started Intent targets LoanActivity.
        Backend.tab(home, R.string.home_tab_title_home).getView().findViewById(R.id.tv_loan_more).performClick();
        return open(LoanActivity.class, next(home));
    }

    /** The loan guide opened from the loan tab's category. */
    private static LoanGuideActivity guide(final View tab) throws Exception {
        // child() only scans rows the RecyclerView has already laid out, so the wait for all four
        // categories comes before the search. If the search fails, child() returns null and the
        // click throws.
        Backend.await(() -> count(tab, R.id.rv_loan_category) == 4);
        child((ViewGroup) tab.findViewById(R.id.rv_loan_category), R.id.tv_loan_category_title, "贷款攻略").performClick();
        return open(LoanGuideActivity.class, next(tab));
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails fast when the click started a different screen. It throws a NullPointerException
        // if no Intent was started or if the Intent has no component.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume (plus visible), so the built activity's views
        // exist and can be searched right away.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(View view) {
        // getNextStartedActivity removes the Intent it returns. A second call yields the next
        // started Intent, or null, which is how the tests prove that a click opened nothing.
        return Shadows.shadowOf((Activity) view.getContext()).getNextStartedActivity();
    }

    private static Intent next(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns the first direct child whose descendant with textId shows exactly text, or null when
     * none does. contentEquals compares the characters, so a styled CharSequence from getText
     * still matches.
     */
    private static View child(ViewGroup parent, int textId, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            TextView tv = (TextView) parent.getChildAt(i).findViewById(textId);
            if (tv != null && text.contentEquals(tv.getText())) return parent.getChildAt(i);
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int count(View root, int id) {
        // A RecyclerView with no adapter counts as 0 rather than throwing, so await conditions can
        // poll before the data has bound.
        RecyclerView.Adapter<?> adapter = ((RecyclerView) root.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void loanTabFillsCategoriesListAndBanner_categoryOpensBigLoanList_moreOpensLoanMore() throws Exception {
        final View tab = loanTab();
        // The category count is fixed at 4, while the featured list only has to be non-empty. Only
        // its first row is checked below.
        Backend.await(() -> count(tab, R.id.rv_loan_category) == 4 && count(tab, R.id.rv_loan_list) > 0);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_loan_more).getVisibility());
        assertEquals("精选贷款", ((TextView) tab.findViewById(R.id.tv_loan_list_title)).getText().toString());

        View row = ((RecyclerView) tab.findViewById(R.id.rv_loan_list)).getChildAt(0);
        assertEquals("0.8% 月息", text(row, R.id.tv_loan_rate)); // 随心花, rate "0.8-1.5|月"
        // The amount text comes from the first featured loan, the same row whose rate reads 0.8%
        // from the range 0.8-1.5.
        assertEquals("500-2万元", text(row, R.id.tv_loan_amount));

        tab.findViewById(R.id.tv_loan_more).performClick();
        final ViewPager more = (ViewPager) open(LoanMoreActivity.class, next(tab)).findViewById(R.id.viewPager);
        // ViewPager pages are added as children only after the adapter instantiates them, so the
        // wait needs a child before it counts rows.
        Backend.await(() -> more.getChildCount() > 0 && count(more.getChildAt(0), R.id.loan_recyclerView) == 5);
        assertEquals(5, count(more.getChildAt(0), R.id.loan_recyclerView)); // 上海: all five loans

        child((ViewGroup) tab.findViewById(R.id.rv_loan_category), R.id.tv_loan_category_title, "大额低息").performClick();
        Intent intent = next(tab);
        // getIntExtra defaults to 0, so a missing extra fails the test the same way a wrong
        // category would.
        assertEquals(1, intent.getIntExtra("LOAN_TYPE", 0));
        Activity list = open(com.lormevio.funds.LoanProductListActivity.class, intent);
        ViewPager pager = (ViewPager) list.findViewById(R.id.pager_msg);
        assertEquals(1, pager.getCurrentItem());
        Fragment shown = ((AppCompatActivity) list).getSupportFragmentManager().getFragments().get(0);
        // The fragment manager's list order need not follow page order. The fragment whose
        // LOAN_TYPE argument is 1 is chosen, and the second fragment is taken otherwise.
        final Fragment big = shown.getArguments().getInt("LOAN_TYPE") == 1 ? shown
                : ((AppCompatActivity) list).getSupportFragmentManager().getFragments().get(1);
        Backend.await(() -> count(big.getView(), R.id.loan_recyclerView) == 3);
        assertEquals(3, count(big.getView(), R.id.loan_recyclerView)); // max above 5万: L02, L04, L05
    }

    @Test
    public void loanAppHomeFillsEntriesLoansAndNotices_viewAllOpensCityLoanPager() throws Exception {
        // Launches with 0 replaced by 2, and reads the home tab as a LoanMainFragment.
        final View home = Backend.<LoanMainFragment>tab(Backend.launch(2, false), R.string.home_tab_title_home).getView();
        Backend.await(() -> count(home, R.id.rv_recommend_loan) == 4 && count(home, R.id.rv_hot_loan) == 3
                && home.findViewById(R.id.notice_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.include_loan_product).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.include_month_hot_product).getVisibility());
        // The rv_chanel entries are matched by title. A missing "贷款计算" entry yields null and fails
        // the assertion.
        assertNotNull(child((ViewGroup) home.findViewById(R.id.rv_chanel), R.id.tv_chanel_title, "贷款计算"));
        // The recommended loan shows the lower end of its rate range with a "起/月" suffix, for
        // example 0.8-1.5 becomes 0.8%起/月.
        assertEquals("0.8%起/月", text(((ViewGroup) home.findViewById(R.id.rv_recommend_loan)).getChildAt(0), R.id.tv_monthly_rate));

        home.findViewById(R.id.tv_more).performClick();
        LoanActivity loans = open(LoanActivity.class, next(home));
        final ViewPager pager = (ViewPager) loans.findViewById(R.id.viewPager);
        // The city loan pager must reach four pages, and its first page must be attached, before
        // the hot list is read.
        Backend.await(() -> pager.getAdapter().getCount() == 4 && pager.getChildCount() > 0);
        RecyclerView hot = (RecyclerView) pager.getChildAt(0).findViewById(R.id.loan_recyclerView);
        assertEquals(5, hot.getAdapter().getItemCount()); // 上海: all five loans
        assertEquals(View.VISIBLE, hot.getChildAt(0).findViewById(R.id.tuiJian_icon).getVisibility());
        // A view holder is built directly with view type 2, so the hidden icon is checked without
        // scrolling that row into view.
        assertEquals(View.GONE, hot.getAdapter().createViewHolder(hot, 2).itemView.findViewById(R.id.tuiJian_icon).getVisibility());
        assertEquals("最低月利率", text(hot.getChildAt(0), R.id.advertising_loan_rate_tip));
        // The Callable is polled by await and then called once more, so the test fails here if the
        // wait ended without the logo loaded from that path.
        Callable<Boolean> logo = Backend.fetched((SimpleDraweeView) hot.getChildAt(0).findViewById(R.id.advertising_loan_icon), "img/loan_l03.png");
        Backend.await(logo);
        assertTrue(logo.call());
        hot.getChildAt(0).findViewById(R.id.advertising_loan_item_content).performClick();
        // The row click is read from the LoanActivity, not the pager page, because the page's
        // views share that activity's context.
        Intent web = next(loans);
        assertEquals(LoanWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("随心花", web.getStringExtra("WEBPAGE_TITLE"));

        city("330100", "杭州");
        // The pager is re-read rather than reusing the hot reference, since the city change can
        // rebuild the page. 杭州 has four of the five loans.
        Backend.await(() -> ((RecyclerView) pager.getChildAt(0).findViewById(R.id.loan_recyclerView)).getAdapter().getItemCount() == 4);
        assertEquals("杭州", ((TextView) loans.findViewById(R.id.web_location_view)).getText().toString());
    }

    /** Like Backend.await, but the clock moves in steps: with paused frames the quotes' endless scroll can't run idle() forever. */
    private static void frames(Callable<Boolean> done) throws Exception {
        // The loop polls at most about 15 seconds. Each round advances the main looper by 20 ms of
        // simulated time and sleeps 20 ms of real time, which gives worker threads a chance to
        // post their results.
        for (long end = System.currentTimeMillis() + 15000; !done.call() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void helpLoanShowsTilesCountChipsAndQuotes_applyAsksLoginThenOpensTheUrl() throws Exception {
        AppUtils.putString("appId", "");
        AppUtils.putString("accessToken", "");
        LoanActivity loans = loans();
        // Frames are paused before the help screen opens, so its scrolling quote list only
        // advances when frames() moves the clock.
        ShadowChoreographer.setPaused(true);
        loans.findViewById(R.id.help_loan).performClick();
        final HelpLoanActivity help = open(HelpLoanActivity.class, next(loans));
        final ListView quotes = (ListView) help.findViewById(R.id.tv_sound);
        frames(() -> quotes.getAdapter() != null && ((ViewGroup) help.findViewById(R.id.ll_evaluate)).getChildCount() == 3
                && ((TextView) help.findViewById(R.id.tv_applyNumber)).getText().toString().contains("51330"));
        assertEquals("已帮助51330人成功申请贷款", ((TextView) help.findViewById(R.id.tv_applyNumber)).getText().toString());
        frames(() -> ((LinearLayout) help.findViewById(R.id.ll_loan_num)).getChildCount() > 0);
        LinearLayout tiles = (LinearLayout) help.findViewById(R.id.ll_loan_num);
        StringBuilder digits = new StringBuilder();
        // Each tile in ll_loan_num holds one digit, so joining the tile texts rebuilds the total
        // number.
        for (int i = 0; i < tiles.getChildCount(); i++) digits.append(((TextView) tiles.getChildAt(i)).getText());
        assertEquals("307420", digits.toString()); // Σ applicants × mid amount, in 万
        // The quotes are also cached under LOAN_HELP_SOUND, so this check reads the cache rather
        // than the list.
        assertTrue(CacheManager.getInstance().get("LOAN_HELP_SOUND").contains("3小时就到账了"));
        frames(() -> quotes.getChildCount() > 1);
        // the quotes scroll endlessly: rows at even positions show the first one, on the left
        View quote = quotes.getChildAt(quotes.getFirstVisiblePosition() % 2).findViewById(R.id.left_icon);
        Callable<Boolean> icon = Backend.fetched((SimpleDraweeView) quote, "img/u_1.png");
        frames(icon);
        assertTrue(icon.call());

        help.findViewById(R.id.tv_apply).performClick();
        // While logged out, apply shows the login dialog fragment, and the next assertion proves
        // that no screen was started.
        frames(() -> help.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment") != null);
        assertNotNull(help.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment"));
        assertNull(next(help));

        Backend.login("13800138001");
        help.findViewById(R.id.tv_apply).performClick();
        // peek leaves the Intent in place, so next(help) can still take it on the following line.
        frames(() -> Shadows.shadowOf(help).peekNextStartedActivity() != null);
        Intent web = next(help);
        assertEquals(LoanWebActivity.class.getName(), web.getComponent().getClassName());
        // Only the prefix of the apply URL is checked, because the uid value after it comes from
        // the login.
        assertTrue(web.getStringExtra("WEBPAGE_URL").startsWith("https://loans.example/apply?uid="));
    }

    @Test
    public void oneKeyRefusesZero_thenListsMatchingLoansOrShowsEmpty() throws Exception {
        LoanActivity loans = loans();
        loans.findViewById(R.id.one_key_choose).performClick();
        Activity oneKey = open(com.lormevio.funds.OneKeyActivity.class, next(loans));
        EditText limit = (EditText) oneKey.findViewById(R.id.et_limit);
        // A limit of 0 is refused with a toast and no screen opens. Both outcomes are checked
        // because the toast alone would not prove that the navigation was blocked.
        limit.setText("0");
        oneKey.findViewById(R.id.tv_sure_loan).performClick();
        assertEquals("贷款金额在50万范围内", ShadowToast.getTextOfLatestToast());
        assertNull(next(oneKey));

        limit.setText("5");
        oneKey.findViewById(R.id.tv_sure_loan).performClick();
        // With a limit of 5 the match screen opens, and in the default time range it finds
        // nothing.
        final Activity none = open(com.lormevio.funds.OneKeyConfigActivity.class, next(oneKey)); // within 30 days
        Backend.await(() -> none.findViewById(R.id.iv_emptydata).getVisibility() == View.VISIBLE);
        // The empty image and the list container are exclusive: when nothing matches,
        // refresh_layout is hidden.
        assertEquals(View.GONE, none.findViewById(R.id.refresh_layout).getVisibility());

        ViewGroup times = (ViewGroup) oneKey.findViewById(R.id.timeRadioGroup);
        for (int i = 0; i < times.getChildCount(); i++) {
            // Selects the time option by its label, not by its index. The started Intent then
            // carries TIME_KEY 4 for "1年内".
            if ("1年内".contentEquals(((TextView) times.getChildAt(i)).getText())) times.getChildAt(i).performClick();
        }
        oneKey.findViewById(R.id.tv_sure_loan).performClick();
        Intent intent = next(oneKey);
        assertEquals(4, intent.getIntExtra("TIME_KEY", 0));
        final Activity found = open(com.lormevio.funds.OneKeyConfigActivity.class, intent);
        // The list is looked up through the decor view, and with the one-year range three loans
        // match.
        Backend.await(() -> count(found.getWindow().getDecorView(), R.id.recylerview) == 3); // L01, L02, L05
        assertEquals(3, count(found.getWindow().getDecorView(), R.id.recylerview));
    }

    @Test
    public void guideShowsSavedCalculationPerArea_calculatorStoresResultAndUpdatesGuide() throws Exception {
        final View tab = loanTab();
        final LoanGuideActivity guide = guide(tab);
        TextView money = (TextView) guide.findViewById(R.id.iv_loan_money);
        assertEquals(guide.getString(R.string.gjj_loan_guide_money_first), money.getText().toString());
        // The guide fills two title panel entries and the loan list asynchronously, so both are
        // awaited before the first row is read.
        Backend.await(() -> ((LinearLayout) guide.findViewById(R.id.guide_title_panel)).getChildCount() == 2
                && count(guide.getWindow().getDecorView(), R.id.rv_guide_title) > 0);
        assertEquals("随心花 500-2万元", text(((ViewGroup) guide.findViewById(R.id.rv_guide_title)).getChildAt(0), R.id.tv_loan_name));

        // The guide's resubmit opens the calculator, and results stored there show up on this same
        // guide instance through money.
        guide.findViewById(R.id.loan_guide_resubmit).performClick();
        Activity calc = open(com.lormevio.funds.LoanCalcActivity.class, next(guide));
        // The edits that follow feed the deposit field with a pasted value and with insertions.
        // Only the final calculation is asserted, not the field's text.
        EditText deposit = (EditText) calc.findViewById(R.id.et_month_deposit);
        deposit.setText("240.005"); // pasted, past the decimals one can type
        deposit.getText().append("1");
        deposit.setText("240.00");
        deposit.getText().insert(3, "0"); // a digit before the dot of a number with all its decimals
        ((EditText) calc.findViewById(R.id.et_balance)).setText("20000");
        ((EditText) calc.findViewById(R.id.et_loan_years)).setText("20");
        calc.findViewById(R.id.tv_calc).performClick();
        // The result is stored per area under the key read here. Here 20000 × 15 = 300000, which
        // is below the income-based limit, so 300000 is saved and shown.
        assertEquals("300000", AppUtils.getStringPref("LOCAL_LOAN_CALC_RESULT_KEY_021", "-1")); // balance × 15 < income limit
        assertEquals("您最高可贷300000元", money.getText().toString());

        ((EditText) calc.findViewById(R.id.et_balance)).setText("500");
        calc.findViewById(R.id.tv_calc).performClick();
        assertEquals("0", AppUtils.getStringPref("LOCAL_LOAN_CALC_RESULT_KEY_021", "-1"));
        assertEquals(guide.getString(R.string.gjj_loan_guide_money_insufficient), money.getText().toString());

        // A guide opened for 深圳 shows the first-time text, because the saved result belongs to the
        // earlier area's key. An unknown city code shows the unsupported-measurement text.
        city("440300", "深圳");
        LoanGuideActivity shenzhen = guide(tab);
        assertEquals(guide.getString(R.string.gjj_loan_guide_money_first),
                ((TextView) shenzhen.findViewById(R.id.iv_loan_money)).getText().toString());
        city("999999", "其他");
        LoanGuideActivity other = guide(tab);
        assertEquals(guide.getString(R.string.loan_nonsupport_measure), ((TextView) other.findViewById(R.id.iv_loan_money)).getText().toString());
    }

    @Test
    public void guideMoreLoansOpensLocationWebWhoseCityPickerRelabels() throws Exception {
        // guide() opens the guide from a freshly launched loan tab, in the default city 上海.
        LoanGuideActivity guide = guide(loanTab());
        guide.findViewById(R.id.include_loan_more).performClick();
        Activity web = open(com.lormevio.funds.LoanLocationWebActivity.class, next(guide));
        TextView location = (TextView) web.findViewById(R.id.gjj_location_view);
        assertEquals("上海", location.getText().toString());
        location.performClick();
        assertEquals("com.lormevio.funds.CityChooseActivity", next(web).getComponent().getClassName());
        // The label is asserted right after the post with no wait, so the location web screen
        // relabels synchronously on CityChangeEvent.
        city("110000", "北京");
        assertEquals("北京", location.getText().toString());
    }
}
