/*
 * Drives the credit tab, the financial tools grid and the saved-loans screen under Robolectric,
 * with Backend started once for the class. Each test reaches its screen through a freshly launched
 * launcher (creditTab or fromUserCentre). It waits with Backend.await until a RecyclerView adapter
 * holds the expected count, then checks text, spans and visibility on rows that row has laid out.
 * Clicks are checked through the Activity that the host started next, read from Robolectric's
 * shadow. The saved-loans test also deletes a row through its menu and reopens the screen to see
 * the smaller list.
 */
package com.lormevio.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.funds.FundHomeActivity;
import com.lormevio.funds.InstrumentActivity;
import com.lormevio.funds.LoanCalcActivity;
import com.lormevio.funds.LoanWebActivity;
import com.lormevio.funds.MineCollectionActivity;
import com.lormevio.funds.WebActivity;
import com.lormevio.testing.Backend;
import com.lormevio.youyugjj.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;

/** The credit tab, the financial tools and the saved loans, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CreditScreensTest {

    /**
     * Runs once before any test in the class, and every test here depends on it.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void creditTabShowsGroupsAndOpensCardsBehindLogin() throws Exception {
        Fragment tab = creditTab();
        AppCompatActivity host = (AppCompatActivity) tab.getActivity();
        final RecyclerView cards = list(tab.getView(), R.id.rv_credit_card);
        final RecyclerView banks = list(tab.getView(), R.id.rv_hot_bank);
        // Only the card list is awaited; the other three lists are read straight after, so they
        // must already be filled once the cards arrive.
        Backend.await(() -> cards.getAdapter().getItemCount() == 2);
        assertEquals(2, banks.getAdapter().getItemCount());
        assertEquals(1, list(tab.getView(), R.id.rv_hot_card).getAdapter().getItemCount());
        assertEquals(2, list(tab.getView(), R.id.rv_credit_entry).getAdapter().getItemCount());
        assertEquals("热门银行", ((TextView) tab.getView().findViewById(R.id.tv_hot_bank_title)).getText().toString());

        // The feature "10万" is highlighted in "10万\n最高额度"; the flag shows only on the flagged bank
        Spanned amount = (Spanned) ((TextView) row(cards, 0).findViewById(R.id.tv_largest_amount)).getText();
        // The first colour span is taken; with start 0 and end 3 (exclusive) it covers exactly the
        // three characters before the line break.
        ForegroundColorSpan span = amount.getSpans(0, amount.length(), ForegroundColorSpan.class)[0];
        assertEquals(0, amount.getSpanStart(span));
        assertEquals(3, amount.getSpanEnd(span));
        assertEquals(View.VISIBLE, row(banks, 0).findViewById(R.id.sdv_flag).getVisibility());
        assertEquals(View.GONE, row(banks, 1).findViewById(R.id.sdv_flag).getVisibility());

        // A card needing a login opens the login box instead; the other opens its page
        row(cards, 0).performClick();
        // Null means the click on the first card started no Activity.
        assertNull(Shadows.shadowOf(host).getNextStartedActivity());
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment"));
        row(cards, 1).performClick();
        // getNextStartedActivity removes the intent it returns; the first click queued none, so
        // this intent comes from the second click.
        Intent web = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.cards.example/c2", web.getStringExtra("WEBPAGE_URL"));
    }

    @Test
    public void toolsGridOpensEachToolThroughItsEntry() throws Exception {
        // the user centre shows the financial tools only in the lite build
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData.putBoolean("liteVersion", true);
        // The metadata flag is set before launching, because fromUserCentre asserts that the tools
        // entry is VISIBLE and fails otherwise.
        final Activity tools = fromUserCentre(R.id.tv_financial_tool, InstrumentActivity.class);
        final RecyclerView grid = list(tools.getWindow().getDecorView(), R.id.rv_instrument);
        Backend.await(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("贷款计算器", ((TextView) row(grid, 0).findViewById(R.id.tv_chanel_title)).getText().toString());
        row(grid, 0).performClick();
        // Position 0 starts the calculator screen directly rather than a web page.
        assertEquals(LoanCalcActivity.class.getName(), Shadows.shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
        row(grid, 2).performClick();
        // Position 2 opens its page, so only the URL extra is checked.
        assertEquals("http://cms.example/svc/tax.html", Shadows.shadowOf(tools).getNextStartedActivity().getStringExtra("WEBPAGE_URL"));
    }

    @Test
    public void savedLoansListOpenAndDeleteBySwipeMenu() throws Exception {
        // The saved-loans screen is opened after logging in as this phone number.
        Backend.login("13800138001");
        final Activity saved = fromUserCentre(R.id.tv_my_collection, MineCollectionActivity.class);
        final RecyclerView rows = list(saved.getWindow().getDecorView(), R.id.rv_collection);
        Backend.await(() -> rows.getAdapter().getItemCount() > 0);
        // The count is captured after loading, so every later check is relative to however many
        // loans were seeded.
        final int before = rows.getAdapter().getItemCount();
        String name = ((TextView) row(rows, 0).findViewById(R.id.tv_product_name)).getText().toString();
        String rate = ((TextView) row(rows, 0).findViewById(R.id.tv_monthly_rate)).getText().toString();
        // The pattern accepts only digits and dots before the suffix, e.g. "0.35%起/月"; the actual
        // text is the failure message.
        assertTrue(rate, rate.matches("[0-9.]+%起/月"));

        // The click goes to item_content, the row's content part, and not to the tv_menu_delete
        // button used below.
        row(rows, 0).findViewById(R.id.item_content).performClick();
        Intent page = Shadows.shadowOf(saved).getNextStartedActivity();
        assertEquals(LoanWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(name, page.getStringExtra("WEBPAGE_TITLE"));
        assertTrue(page.getStringExtra("WEBPAGE_URL").startsWith("https://loans.example/p/"));

        // The first saved loan shows two tag views before deletion.
        assertEquals(2, tags(row(rows, 0)));
        // performClick fires the delete button directly, with no swipe gesture needed to reveal
        // it.
        row(rows, 0).findViewById(R.id.tv_menu_delete).performClick();
        // The wait ends only when exactly one row has gone.
        Backend.await(() -> rows.getAdapter().getItemCount() == before - 1);
        assertEquals(before - 1, rows.getAdapter().getItemCount());
        // The row now shows the next saved loan, which has no tags, and keeps none of the deleted loan's
        assertEquals(0, tags(row(rows, 0)));
        // The stand-in keeps the deletion: a new visit lists one loan fewer
        final RecyclerView again = list(fromUserCentre(R.id.tv_my_collection, MineCollectionActivity.class)
                .getWindow().getDecorView(), R.id.rv_collection);
        // The second visit builds a new launcher and screen, so its count comes from a fresh load
        // and not from the old adapter.
        Backend.await(() -> again.getAdapter().getItemCount() == before - 1);
        assertEquals(before - 1, again.getAdapter().getItemCount());
    }

    /** The credit tab, clicked in the launcher's tab bar. */
    private static Fragment creditTab() {
        // Each call launches a new launcher and returns the fragment behind the credit tab title.
        return Backend.tab(Backend.launch(0, false), R.string.home_tab_title_credit);
    }

    /** The screen opened by its entry on the launcher's user-centre tab. */
    private static <T extends Activity> T fromUserCentre(int entry, Class<T> screen) {
        // A new launcher is built on every call, so each screen is reached from a fresh home.
        FundHomeActivity home = Backend.launch(0, false);
        View row = Backend.tab(home, R.string.home_tab_title_user).getView().findViewById(entry);
        // This fails fast if the entry is hidden, e.g. the tools entry when liteVersion is not
        // set.
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // Backend.follow returns the screen of the given class started from home.
        return Backend.follow(home, screen);
    }

    private static int tags(View savedLoan) {
        // Tags are counted as the direct children of tag_container.
        return ((ViewGroup) savedLoan.findViewById(R.id.tag_container)).getChildCount();
    }

    private static RecyclerView list(View root, int id) {
        // A plain cast, so the id must belong to a RecyclerView.
        return (RecyclerView) root.findViewById(id);
    }

    private static View row(RecyclerView rv, int position) {
        // Measuring to 1080 wide and at most 4000 tall, then laying out, makes the RecyclerView
        // bind its visible holders; without it, holder lookup finds nothing.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, rv.getMeasuredWidth(), rv.getMeasuredHeight());
        // Only positions that fit in the laid-out area have a holder; any other position gives
        // null here, and reading itemView then throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
