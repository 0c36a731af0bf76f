/*
 * Exercises the launcher's user tab and the screens it opens under Robolectric against the shared
 * test backend: logged-out and logged-in entries, profile edits and logout, the account list,
 * feedback with a camera photo, messages, the about screen's update offer, and sharing. Each test
 * opens the tab through Backend.launch and Backend.tab, clicks an entry and builds the next screen
 * from the intent the host started. The test instance registers on the app's event bus around each
 * test, so posted events collect in events for the profile and account-list tests to read.
 * Asynchronous answers are waited for with Backend.await before asserting.
 */
package com.lormevio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lormevio.busevents.ChangeAccountEvent;
import com.lormevio.busevents.HeadPhotoChangedEvent;
import com.lormevio.common.EventBus;
import com.lormevio.data.UpdateModel;
import com.lormevio.funds.AboutActivity;
import com.lormevio.funds.AccountListActivity;
import com.lormevio.funds.FeedBackActivity;
import com.lormevio.funds.FeedbackHelpActivity;
import com.lormevio.funds.FundHomeActivity;
import com.lormevio.funds.MyMessageActivity;
import com.lormevio.funds.UserCenterFragment;
import com.lormevio.funds.UserInfoActivity;
import com.lormevio.testing.Backend;
import com.lormevio.ui.ShareDialog;
import com.lormevio.ui.dialog.UpdateDialog;
import com.lormevio.util.LoginUtils;
import com.lormevio.util.PrefsUtils;
import com.lormevio.youyugjj.R;
import com.squareup.otto.Subscribe;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** The user tab (UserCenterFragment in the launcher) and the screens it opens, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UserCenterTest {
    /**
     * Set by openTab; click reads started intents from this activity.
     */
    private AppCompatActivity host;
    /**
     * Reassigned on each openTab, so after a login the test reads a tab rebuilt for the new state.
     */
    private View tab;
    /**
     * Filled by the subscriber methods in arrival order; each test instance starts with an empty
     * list.
     */
    private final List<Object> events = new ArrayList<>();

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void setUp() {
        // Registering here and unregistering in tearDown keeps this instance from receiving events
        // posted after its test ends.
        EventBus.getInstance().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(this);
    }

    /**
     * Otto delivers by parameter type, so each event type needs its own method; both only record
     * the event.
     */
    @Subscribe
    public void on(ChangeAccountEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(HeadPhotoChangedEvent e) {
        events.add(e);
    }

    /** The user tab as the launcher shows it. */
    private void openTab() {
        host = Backend.launch(0, false);
        tab = Backend.<UserCenterFragment>tab((FundHomeActivity) host, R.string.home_tab_title_user).getView();
    }

    /**
     * Returns null when the click starts no screen, as the login-gated entries do when logged out.
     */
    private Intent click(int id) {
        tab.findViewById(id).performClick();
        return Shadows.shadowOf(host).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String nickName() {
        return text(tab, R.id.tv_user_nickname);
    }

    /**
     * Depth-first search that includes root itself; returns the first match in child order, or
     * null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The update info the app's start stores from the stand-in (written here only if the start gave none). */
    private static UpdateModel newerVersion() throws Exception {
        // Waits up to 15 s for the update info the app's start saves; await does not fail on
        // timeout, so the null check below covers a start that saved none.
        Backend.await(() -> PrefsUtils.getObject("APP_UPDATE_INFO", UpdateModel.class) != null);
        if (PrefsUtils.getObject("APP_UPDATE_INFO", UpdateModel.class) == null) {
            UpdateModel update = new UpdateModel();
            update.appversion = "9.9.9";
            update.content = "新版本";
            update.url = "http://127.0.0.1/app.apk";
            PrefsUtils.putObject("APP_UPDATE_INFO", update);
        }
        // Always read back from prefs, so the caller sees what the app will read.
        return PrefsUtils.getObject("APP_UPDATE_INFO", UpdateModel.class);
    }

    private boolean badgeShown() {
        // Reads the about-us view's private badgeShown field by reflection; renaming that field
        // breaks this check.
        return ReflectionHelpers.getField(tab.findViewById(R.id.tv_about_us), "badgeShown");
    }

    @Test
    public void tabShowsProfileWhenLoggedIn_loginEntriesAskLoginWhenLoggedOut_entriesOpenTheirScreens() throws Exception {
        openTab();
        assertEquals(host.getString(R.string.login_hint), nickName());
        // Logged out, the head panel starts no screen and adds LoginDialogFragment instead;
        // account manager also starts nothing.
        assertNull(click(R.id.panel_user_center_head));
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment") != null);
        assertNull(click(R.id.tv_account_manager));
        assertEquals(FeedBackActivity.class.getName(), screen(click(R.id.tv_my_feedBack)));
        Intent weChat = click(R.id.tv_we_chat);
        assertEquals("http://wechat-page.example/app/wechat/index.html", weChat.getStringExtra("WEBPAGE_URL"));

        // After login the tab is opened afresh and waits for the nickname the backend returns for
        // this phone.
        Backend.login("13800138001");
        openTab();
        Backend.await(() -> "小余".equals(nickName()));
        assertEquals("小余", nickName());
        assertEquals(UserInfoActivity.class.getName(), screen(click(R.id.panel_user_center_head)));
        assertEquals(AccountListActivity.class.getName(), screen(click(R.id.tv_account_manager)));
        // The fund entry is clicked only after the account info is stored.
        Backend.await(() -> PrefsUtils.getString("ACCOUNT_INFO") != null);
        assertEquals("com.lormevio.funds.FundQueryActivity", screen(click(R.id.tv_my_fund)));
        Intent credit = click(R.id.tv_credit_card);
        assertEquals("com.lormevio.funds.LoanWebActivity", screen(credit));
        assertTrue(credit.getStringExtra("WEBPAGE_URL").endsWith("/5/myCredit/index.html"));
        // The help screen is built from the online-service intent; its toolbar title and the URL
        // its WebView loaded are both checked.
        Activity help = Robolectric.buildActivity(FeedbackHelpActivity.class, click(R.id.tv_online_service)).setup().get();
        assertEquals(host.getString(R.string.question_and_help), ((android.support.v7.widget.Toolbar) help.findViewById(R.id.toolbar)).getTitle());
        assertEquals("http://help.example/app/material/changjianwenti.html",
                Shadows.shadowOf((android.webkit.WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void profileChangesNicknameAndPhotoOnServerAndTab_logoutShowsLoggedOutTab() throws Exception {
        Backend.login("13800138002");
        openTab();
        // The second phone has its own nickname on the backend, which shows that this login took
        // effect.
        Backend.await(() -> "阿福".equals(nickName()));
        Activity info = Robolectric.buildActivity(UserInfoActivity.class, click(R.id.panel_user_center_head)).setup().get();
        assertEquals("13800138002", text(info.getWindow().getDecorView(), R.id.tv_user_phone));

        info.findViewById(R.id.panel_user_nickname).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The nickname dialog's EditText is found by type; the positive button then saves it to
        // the backend.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("福星");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(() -> "福星".equals(nickName()));
        assertEquals("福星", nickName());

        info.findViewById(R.id.panel_user_photo).performClick();
        // Choosing from pictures starts an ACTION_GET_CONTENT pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo_pic).performClick();
        Intent pick = Shadows.shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Gives the picked URI a small byte stream as its content, so the upload has bytes to
        // read.
        Shadows.shadowOf(info.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        Shadows.shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The finished upload posts HeadPhotoChangedEvent, which must be the first event recorded.
        Backend.await(() -> !events.isEmpty());
        assertTrue(events.get(0) instanceof HeadPhotoChangedEvent);
        // Reads the user back from the backend to check the saved nickname and that the icon path
        // now lies under /files/.
        JSONObject user = new JSONObject(Backend.post("/user/queryuserinfo.go")).getJSONObject("results");
        assertEquals("福星", user.getString("UGCCNICKID"));
        assertTrue(user.getString("CICON").startsWith("/files/"));
        // A fresh profile screen must load the new icon path into its image controller.
        Activity again = Robolectric.buildActivity(UserInfoActivity.class, click(R.id.panel_user_center_head)).setup().get();
        assertTrue(((SimpleDraweeView) again.findViewById(R.id.image_user_photo)).getController().toString().contains(user.getString("CICON")));

        // Logout acts at once: logged-out state, the finishing screen and the reset tab nickname
        // are checked with no wait.
        info.findViewById(R.id.tv_logout).performClick();
        assertFalse(LoginUtils.isLoggedIn());
        assertTrue(info.isFinishing());
        assertEquals(host.getString(R.string.login_hint), nickName());
    }

    @Test
    public void accountListShowsTheUsersAccounts_choosingOnePostsChangeAccount_addOpensAddAccount() throws Exception {
        Backend.login("13800138001");
        openTab();
        Activity list = Robolectric.buildActivity(AccountListActivity.class, click(R.id.tv_account_manager)).setup().get();
        ListView accounts = (ListView) list.findViewById(R.id.list_accounts);
        // The list fills from the backend with the user's three accounts.
        Backend.await(() -> accounts.getAdapter().getCount() == 3);
        assertEquals(3, accounts.getAdapter().getCount());
        assertTrue(accounts.getAdapter().getItem(0).toString().startsWith("公积金"));
        // The click posts ChangeAccountEvent before it returns, so events is read without waiting;
        // item 2's string ends with the event's account id and the list closes.
        Shadows.shadowOf(accounts).performItemClick(2);
        ChangeAccountEvent event = (ChangeAccountEvent) events.get(0);
        assertTrue(accounts.getAdapter().getItem(2).toString().endsWith(event.getAccountId()));
        assertTrue(list.isFinishing());
        list.findViewById(R.id.tv_add_account).performClick();
        assertEquals("com.lormevio.funds.AddAccountActivity", screen(Shadows.shadowOf(list).getNextStartedActivity()));
    }

    @Test
    public void feedbackWithCameraPhotoIsSentAsMultipart_emptyDescriptionRefused() throws Exception {
        // Feedback works logged out; no login is done in this test.
        openTab();
        ActivityController<FeedBackActivity> screen = Robolectric.buildActivity(FeedBackActivity.class, click(R.id.tv_my_feedBack)).setup();
        FeedBackActivity feedback = screen.get();
        feedback.findViewById(R.id.btn_suggest).performClick();
        feedback.findViewById(R.id.tv_feedback).performClick();
        // With the suggestion type chosen and no description, sending only toasts the
        // empty-description message and keeps the screen open.
        assertEquals("问题描述不能为空哦!", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_question)).setText("余额不刷新");
        // The camera path needs camera and storage permissions, mounted external storage and its
        // directory set before the photo click.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        ShadowPackageManager pm = Shadows.shadowOf(feedback.getPackageManager());
        pm.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity answering ACTION_IMAGE_CAPTURE in the default category, so the
        // screen finds a camera to start.
        pm.addIntentFilterForActivity(camera, filter);
        GridView grid = (GridView) feedback.findViewById(R.id.gv_feedback_pic);
        // The grid's last cell opens the photo chooser dialog.
        grid.performItemClick(grid.getChildAt(grid.getChildCount() - 1), grid.getChildCount() - 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo_camero).performClick();
        Intent capture = Shadows.shadowOf(feedback).getNextStartedActivity();
        // The capture output is a content URI from the app's file provider; its last path segment
        // names the file written below.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.lormevio.youyugjj.fileprovider", output.getAuthority());
        // Writes a few bytes into that file under DCIM, as the camera would, before the result
        // comes back.
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), output.getLastPathSegment()))) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }
        feedback = screen.recreate().get(); // as when the system reclaims the screen behind the camera
        // The result goes to the recreated instance with no data intent, so the photo count can
        // reach 1 only if the output path survived recreation.
        Shadows.shadowOf(feedback).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(feedback.getString(R.string.choose_photo, "1"), text(feedback.getWindow().getDecorView(), R.id.tv_choose_photo));

        feedback.findViewById(R.id.tv_feedback).performClick();
        // Sending the multipart form finishes the screen once the answer arrives.
        Backend.await(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messagesListActivityAndSystemPages_itemOpensItsPage() throws Exception {
        Backend.login("13800138001");
        FundHomeActivity home = Backend.launch(0, false);
        home.findViewById(R.id.iv_home_message).performClick();
        Activity messages = Backend.follow(home, MyMessageActivity.class);
        ViewPager pager = (ViewPager) messages.findViewById(R.id.pager_message);
        // The first pager page holds the activity message list, found by type.
        RecyclerView activityList = find(pager.getChildAt(0), RecyclerView.class);
        Backend.await(() -> activityList.getAdapter().getItemCount() == 3);
        assertEquals(3, activityList.getAdapter().getItemCount());
        // measure(0, 0) passes unspecified specs; with the fixed layout after it the RecyclerView
        // creates its item views.
        activityList.measure(0, 0);
        activityList.layout(0, 0, 480, 2000);
        activityList.getChildAt(0).findViewById(R.id.layout_push_content).performClick();
        Intent page = Shadows.shadowOf(messages).getNextStartedActivity();
        assertEquals("http://cms.example/act/year.html", page.getStringExtra("WEBPAGE_URL"));

        // Switching to the system tab selects it and loads one message into the second page's
        // list.
        messages.findViewById(R.id.tv_tab_system).performClick();
        RecyclerView systemList = find(pager.getChildAt(1), RecyclerView.class);
        Backend.await(() -> systemList.getAdapter().getItemCount() == 1);
        assertEquals(1, systemList.getAdapter().getItemCount());
        assertTrue(messages.findViewById(R.id.tv_tab_system).isSelected());
    }

    @Test
    public void aboutOffersTheUpdateAndClearsTheBadge_shareResultToasted() throws Exception {
        // Update info must exist before the tab opens, so that the about entry shows its badge.
        String version = newerVersion().appversion;
        openTab();
        assertTrue(badgeShown());
        Activity about = Robolectric.buildActivity(AboutActivity.class, click(R.id.container_about_us)).setup().get();
        assertEquals(about.getString(R.string.about_version, "3.3.0"), text(about.getWindow().getDecorView(), R.id.tv_version));
        assertEquals(about.getString(R.string.about_update, version), text(about.getWindow().getDecorView(), R.id.tv_update));
        // Clicking update shows UpdateDialog and clears the badge on the tab.
        about.findViewById(R.id.tv_update).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertFalse(badgeShown());

        tab.findViewById(R.id.tv_share_app).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        // With no activity able to take the share, the host toasts the failure text from
        // ShareActivity's result.
        share.findViewById(R.id.share_weixin).performClick();
        assertEquals("分享失敗", shareThroughShareActivity());

        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        ShadowPackageManager pm = Shadows.shadowOf(host.getPackageManager());
        pm.addActivityIfNotPresent(weChat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity for ACTION_SEND of text/plain in the default category, so the
        // second share finds a target.
        pm.addIntentFilterForActivity(weChat, filter);
        share.findViewById(R.id.share_pengyouquan).performClick();
        assertEquals("分享成功", shareThroughShareActivity());
    }

    private String shareThroughShareActivity() {
        // Builds ShareActivity from the intent the host started, feeds its result code and intent
        // back to the host, and returns the toast the host shows for it.
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        Activity shareActivity = Robolectric.buildActivity(com.belnorex.yysharelib.ShareActivity.class, started).setup().get();
        Shadows.shadowOf(host).receiveResult(started, Shadows.shadowOf(shareActivity).getResultCode(),
                Shadows.shadowOf(shareActivity).getResultIntent());
        return ShadowToast.getTextOfLatestToast();
    }
}
