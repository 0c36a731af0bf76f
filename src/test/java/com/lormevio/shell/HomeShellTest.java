/*
 * Starts FundHomeActivity through Robolectric, with the manifest's Application, and checks the
 * home shell. It covers the pages and tabs for each appType meta-data value, the REFRESH prompt,
 * the twice-a-day home advert, the startup config that stores update info for the prompt and the
 * APK download, and customer-service push broadcasts. State carries between steps through
 * PrefsUtils, the package meta-data changed by meta, and the shadow dialog and started-activity
 * queues, so the steps within a test depend on their order. Small helpers read the views back:
 * page class names, the selected tab, the loan tab title, the update prompts shown and visible
 * badges.
 */
package com.lormevio.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.busevents.LoginSuccessEvent;
import com.lormevio.common.EventBus;
import com.lormevio.config.AppConstants;
import com.lormevio.data.UpdateModel;
import com.lormevio.funds.AddAccountActivity;
import com.lormevio.funds.FundHomeActivity;
import com.lormevio.funds.FundQueryActivity;
import com.lormevio.funds.MessageTalkActivity;
import com.lormevio.funds.WebActivity;
import com.lormevio.promo.CarInsuranceConfigStore;
import com.lormevio.promo.DiscoveryConfigManager;
import com.lormevio.promo.DiscoveryListener;
import com.lormevio.push.data.MessageData;
import com.lormevio.testing.Backend;
import com.lormevio.ui.customview.BadgeTextView;
import com.lormevio.ui.customview.TabLayout;
import com.lormevio.ui.dialog.UpdateDialog;
import com.lormevio.util.JsonUtils;
import com.lormevio.util.PrefsUtils;
import com.lormevio.youyugjj.R;


import org.junit.Before;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The home shell started as Android starts it (the manifest's Application, then the launcher) on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomeShellTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void grant() {
        // Granted before each test so that the location, storage and phone-state checks made
        // during startup succeed without a permission prompt.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    private void meta(String key, int value) {
        // This changes the package's meta-data in place; only activities built afterwards read the
        // new value, which is why each appType change is followed by a new home().
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt(key, value);
    }

    private static FundHomeActivity home() {
        // setup() takes the activity through create, start and resume, so its pager and tabs are
        // populated.
        return Robolectric.buildActivity(FundHomeActivity.class).setup().get();
    }

    private static String pages(FundHomeActivity home) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.gjj_pager);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Only the class name of each getItem result is read; the fragments are never
            // attached.
            names.add(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass().getSimpleName());
        }
        return String.join(",", names);
    }

    private static int selectedTab(FundHomeActivity home) {
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_home);
        // Returns -1 when no tab child is selected.
        for (int i = 0; i < tabs.getChildCount(); i++) if (tabs.getChildAt(i).isSelected()) return i;
        return -1;
    }

    private static String loanTitle(FundHomeActivity home) {
        // The second child of the loan tab layout is the TextView that holds its title.
        return ((TextView) ((ViewGroup) home.findViewById(R.id.layout_tab_loan)).getChildAt(1)).getText().toString();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, such as dialogs or fragments shown later.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsAndPagesFollowTheAppTypeAndStayInStep() {
        FundHomeActivity fund = home();
        assertEquals("FundMainFragment,LoanHomeFragment,CreditCardFragment,UserCenterFragment", pages(fund));
        TabLayout tabs = (TabLayout) fund.findViewById(R.id.tab_home);
        ViewPager pager = (ViewPager) fund.findViewById(R.id.gjj_pager);
        // The tab-to-pager direction is checked first, then pager-to-tab: clicking tab 2 moves the
        // pager to 2, and setting page 3 selects tab 3.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertEquals(3, selectedTab(fund));
        // With the default appType the loan tab layout is hidden.
        assertEquals(View.GONE, fund.findViewById(R.id.layout_tab_loan).getVisibility());

        meta("appType", 1);
        FundHomeActivity ss = home();
        assertEquals("SSMainFragment,CreditCardFragment,LoanHomeFragment,ServiceFragment,UserCenterFragment", pages(ss));
        assertEquals(ss.getString(R.string.home_tab_title_loan), loanTitle(ss));
        ss.findViewById(R.id.layout_tab_loan).performClick();
        // With appType 1, LoanHomeFragment is at index 2 of the five pages, so clicking the loan
        // tab must select both page 2 and tab 2.
        assertEquals(2, ((ViewPager) ss.findViewById(R.id.gjj_pager)).getCurrentItem());
        assertEquals(2, selectedTab(ss));

        meta("appType", 2);
        // appType 2 swaps only the first page for LoanMainFragment.
        assertEquals("LoanMainFragment,LoanHomeFragment,CreditCardFragment,UserCenterFragment", pages(home()));
        assertEquals(fund.getString(R.string.home_tab_title_loan), loanTitle(Backend.launch(0, true)));
    }

    @Test
    public void refreshPromptOpensTheAccountPageOrAddAccountOrLogsInFirst() throws Exception {
        meta("appType", 1); // the social-security home page must announce the accounts too
        ActivityController<FundHomeActivity> controller = Robolectric.buildActivity(FundHomeActivity.class).setup();
        final FundHomeActivity home = controller.get();
        // REFRESH 111 is delivered through newIntent to a home that is already running, which
        // raises the prompt dialog.
        controller.newIntent(new Intent(home, FundHomeActivity.class).putExtra("REFRESH", 111));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Logged out, the right button closes the dialog and opens the login fragment instead of
        // starting an activity.
        dialog.findViewById(R.id.tv_right).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment"));
        assertNull(Shadows.shadowOf(home).peekNextStartedActivity());

        Backend.login("13900139001"); // a new user: no accounts yet
        // The LoginSuccessEvent lets the prompt's action go on; a user with no accounts is sent to
        // AddAccountActivity.
        EventBus.getInstance().post(new LoginSuccessEvent());
        Backend.await(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(AddAccountActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // With one saved account in ACCOUNT_INFO, the right button now opens FundQueryActivity for
        // account BJ0012345678.
        PrefsUtils.putString("ACCOUNT_INFO", "[{\"caccount\":\"BJ0012345678\",\"caddressCode\":\"110000\",\"businessType\":0}]");
        controller.newIntent(new Intent(home, FundHomeActivity.class).putExtra("REFRESH", 111));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(FundQueryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("BJ0012345678", opened.getStringExtra("PARAM_USER_ACCOUNT_ID"));
        controller.newIntent(new Intent(home, FundHomeActivity.class).putExtra("REFRESH", 111));
        // The left button closes the prompt without starting anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void homeAdShowsAtMostTwiceADay() throws Exception {
        // On each of two launches the advert fragment must appear, with the stored count equal to
        // the loop index, 1 then 2.
        for (int shown = 1; shown <= 2; shown++) {
            final FragmentManager fm = home().getSupportFragmentManager();
            Backend.await(() -> fm.findFragmentByTag("AdvertisementFragment") != null);
            assertEquals(shown, PrefsUtils.getInt("HOME_ADVERTISEMENT_SHOW_COUNT", 0));
            if (shown == 2) {
                android.support.v4.app.DialogFragment ad = (android.support.v4.app.DialogFragment) fm.findFragmentByTag("AdvertisementFragment");
                // On the second showing, a tap on the advert image opens WebActivity.
                ad.getDialog().findViewById(R.id.iv_advertisement).performClick();
                assertEquals(WebActivity.class.getName(), Shadows.shadowOf(ad.getActivity()).getNextStartedActivity().getComponent().getClassName());
            }
        }
        FundHomeActivity third = home();
        // The looper is idled so that any posted advert would already be shown; the third launch
        // must show none and leave the count at 2.
        idle();
        assertNull(third.getSupportFragmentManager().findFragmentByTag("AdvertisementFragment"));
        assertEquals(2, PrefsUtils.getInt("HOME_ADVERTISEMENT_SHOW_COUNT", 0));

        // With the stored show time on a past day, the next launch shows the advert again and the
        // count restarts at 1.
        PrefsUtils.putString("HOME_ADVERTISEMENT_SHOW_TIME", "2000-01-01 08:00:00"); // a new day
        final FragmentManager fm = home().getSupportFragmentManager();
        Backend.await(() -> fm.findFragmentByTag("AdvertisementFragment") != null);
        assertEquals(1, PrefsUtils.getInt("HOME_ADVERTISEMENT_SHOW_COUNT", 0));
    }

    @Test
    public void startConfigStoresTheUpdateThatThePromptAndDownloadUse() throws Exception {
        final List<String> told = new ArrayList<>();
        // The method reference records each name passed to the listener; the wait ends once a name
        // has arrived and APP_UPDATE_INFO is stored.
        DiscoveryListener listener = told::add;
        DiscoveryConfigManager.getInstance().addListener(listener);
        Backend.await(() -> !told.isEmpty() && !PrefsUtils.getString("APP_UPDATE_INFO").isEmpty());
        DiscoveryConfigManager.getInstance().removeListener(listener);
        // Exactly one notification, "DiscoveryUpdate", must have been sent.
        assertEquals(Collections.singletonList("DiscoveryUpdate"), told);
        assertEquals(1, DiscoveryConfigManager.getInstance().getDiscoveryData(app).getDiscoverver());
        assertEquals(2, CarInsuranceConfigStore.getInstance().getRateData().getInsurancever());
        UpdateModel update = PrefsUtils.getObject("APP_UPDATE_INFO", UpdateModel.class);
        assertEquals("3.4.0", update.appversion);

        home();
        assertEquals(1, prompts().size());
        home();
        assertEquals(1, prompts().size()); // once a day

        // With type set to 1 and written back, the update prompt is shown on every resume, not
        // once a day.
        update.type = 1;
        PrefsUtils.putObject("APP_UPDATE_INFO", update);
        ActivityController<FundHomeActivity> forced = Robolectric.buildActivity(FundHomeActivity.class).setup();
        int shown = prompts().size();
        assertTrue(shown > 1);
        forced.pause().resume();
        assertEquals(shown + 1, prompts().size()); // every resume when forced
        assertTrue((Boolean) ReflectionHelpers.getField(forced.get().findViewById(R.id.tv_about_us), "badgeShown"));

        // prompts() keeps show order, so after the resume the list has shown + 1 entries and index
        // shown is the newest prompt, e.g. shown = 3 gives 4 prompts and picks the fourth.
        prompts().get(shown).findViewById(R.id.tv_update_confirm).performClick();
        // The first confirm click starts the download, and the wait lasts until the success flag
        // is stored.
        Backend.await(() -> PrefsUtils.getBoolean("APK_DOWNLOAD_SUCCESS"));
        assertTrue(new File(AppConstants.getDownloadDir(), "fund_update.apk").length() > 0);
        // FileProvider keeps its roots statically, but every Robolectric test gets new storage dirs
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
        // With the APK already on disk, the same button now starts the install; the started
        // Intent's data must be a content URI.
        prompts().get(shown).findViewById(R.id.tv_update_confirm).performClick(); // installs
        assertEquals("content", Shadows.shadowOf(forced.get()).getNextStartedActivity().getData().getScheme());
    }

    private void message(Class<?> top, String content, int type, int timemillis) {
        // A single running task whose top activity is top lets the receiver see which screen is in
        // front; the broadcast is limited to this package, and the looper is idled to deliver it.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, top);
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // content is spliced into the JSON as is, so it must not contain quotes or backslashes.
        MessageData message = JsonUtils.fromJson("{\"content\":\"" + content + "\",\"type\":" + type + ",\"timemillis\":" + timemillis + "}", MessageData.class);
        app.sendBroadcast(new Intent("com.lormevio.push.ACTION_MSG_RECEVIED").setPackage(app.getPackageName()).putExtra("PARAMS_SENDSTR", message));
        idle();
    }

    @Test
    public void customerServiceMessagesNotifyLightTheHomeBadgeAndAllShowOnTheTalkScreen() {
        FundHomeActivity home = home();
        assertFalse(hasVisibleBadge(home.getWindow().getDecorView()));
        message(FundHomeActivity.class, "您好，有什么可以帮您？", 9, 1);
        message(FundHomeActivity.class, "请问还有什么问题", 1, 2);

        // The notification is looked up under id 9, and its PendingIntent must open
        // MessageTalkActivity.
        Notification notification = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9);
        Intent open = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessageTalkActivity.class.getName(), open.getComponent().getClassName());
        MessageTalkActivity talk = Robolectric.buildActivity(MessageTalkActivity.class, open).setup().get();
        message(MessageTalkActivity.class, "好的", 1, 3); // arrives while the talk screen is open
        // All three contents appear in arrival order, separated by blank lines, including the one
        // that came while the talk screen was open.
        assertEquals("您好，有什么可以帮您？\n\n请问还有什么问题\n\n好的", ((TextView) talk.findViewById(R.id.tv_message_content)).getText().toString());
        // The home screen, still alive, must now show a visible badge.
        assertTrue(hasVisibleBadge(home.getWindow().getDecorView()));
    }

    private static List<Dialog> prompts() {
        List<Dialog> prompts = new ArrayList<>();
        // Collects the UpdateDialogs among all shown dialogs, in the order they were shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof UpdateDialog) prompts.add(d);
        return prompts;
    }

    private static boolean hasVisibleBadge(View view) {
        // Depth-first search that returns true as soon as any BadgeTextView in the tree is
        // visible.
        if (view instanceof BadgeTextView) return view.getVisibility() == View.VISIBLE;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (hasVisibleBadge(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }
}
