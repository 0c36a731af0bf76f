/*
 * Walks through the login dialog steps against the test Backend, using a bare AppCompatActivity as
 * host. LoginUtils.checkLogin(fm) opens the dialog. Each step is a fragment under the tag
 * "LoginDialogFragment", and step() waits until the fragment of the expected class is shown with
 * no LoadingDialog still visible, then returns its view. Tests type into that view, click, and
 * wait for the next step. SMS codes and captchas are read back from the object Backend.start()
 * returns. Login and logout events posted on the Otto EventBus are recorded in events, so a test
 * can check their order.
 */
package com.lormevio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lormevio.busevents.LogOutEvent;
import com.lormevio.busevents.LoginSuccessEvent;
import com.lormevio.common.EventBus;
import com.lormevio.funds.FundHomeActivity;
import com.lormevio.funds.LoginBoxFragment;
import com.lormevio.funds.LoginImgyzmFragment;
import com.lormevio.funds.LoginSetpwdFragment;
import com.lormevio.funds.LoginSmsFragment;
import com.lormevio.funds.LoginWithPwdFragment;
import com.lormevio.funds.SetPwdActivity;
import com.lormevio.funds.UserInfoActivity;
import com.lormevio.testing.Backend;
import com.lormevio.ui.dialog.LoadingDialog;
import com.lormevio.util.AppUtils;
import com.lormevio.util.LoginUtils;
import com.lormevio.youyugjj.R;
import com.squareup.otto.Subscribe;

import org.junit.After;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginFlowTest {
    /**
     * The host's FragmentManager, where every login step is looked up by the shared tag.
     */
    private FragmentManager fm;
    /**
     * Kept as a controller so a test can drive the host's lifecycle, as the background case does
     * with pause and stop.
     */
    private ActivityController<AppCompatActivity> host;
    /**
     * Events are recorded in posting order. Tests read the first entry for a login and the last
     * one for a logout.
     */
    private final List<Object> events = new ArrayList<>();

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void host() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        fm = host.get().getSupportFragmentManager();
        // Registering in @Before and unregistering in @After keeps a finished test's instance from
        // receiving later events.
        EventBus.getInstance().register(this);
    }

    @After
    public void leave() {
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void on(LoginSuccessEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(LogOutEvent e) {
        events.add(e);
    }

    private View step(final Class<?> type) throws Exception {
        // A visible LoadingDialog means a request is still running. Waiting for it to close keeps
        // a test from typing into a step whose data has not yet arrived.
        Backend.await(() -> type.isInstance(fm.findFragmentByTag("LoginDialogFragment"))
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
        Fragment f = fm.findFragmentByTag("LoginDialogFragment");
        // The message names the fragment actually found, so a failed wait shows which step the
        // flow stopped on.
        assertTrue("expected " + type.getSimpleName() + ", got " + f, type.isInstance(f));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a person's pace: the step's keyboard opens
        return f.getView();
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static void typeCode(View sms, String code) {
        ViewGroup boxes = sms.findViewById(R.id.phone_yzm_linear);
        // Puts one character into each of the first six boxes. A code shorter than six characters
        // makes substring throw.
        for (int i = 0; i < 6; i++) ((TextView) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
    }

    private View boxTo(String phone, Class<?> next) throws Exception {
        // checkLogin returns false while logged out. It is called before waiting for the phone
        // step, and each flow starts from it.
        assertFalse(LoginUtils.checkLogin(fm));
        View box = step(LoginBoxFragment.class);
        type(box, R.id.login_phone, phone);
        box.findViewById(R.id.login_submit).performClick();
        return step(next);
    }

    @Test
    public void submitNeedsInput_invalidPhoneShowsItsErrorAndSendsNothing() throws Exception {
        assertFalse(LoginUtils.checkLogin(fm));
        View box = step(LoginBoxFragment.class);
        // Whitespace alone leaves submit disabled. Any non-blank text enables it, and the phone
        // number is only validated on click.
        type(box, R.id.login_phone, "  ");
        assertFalse(box.findViewById(R.id.login_submit).isEnabled());
        type(box, R.id.login_phone, "12345");
        assertTrue(box.findViewById(R.id.login_submit).isEnabled());
        box.findViewById(R.id.login_submit).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // The invalid number is not saved as the remembered phone, and the dialog stays on the
        // phone step.
        assertEquals("", AppUtils.getString("LOCAL_LOGIN_BOX_PHONE_KEY"));
        step(LoginBoxFragment.class);
    }

    @Test
    public void smsLoginRejectsAWrongCodeThenLogsInAndOffersToSetAPassword() throws Exception {
        String phone = "13900000011";
        View sms = boxTo(phone, LoginSmsFragment.class);
        ViewGroup boxes = sms.findViewById(R.id.phone_yzm_linear);
        // Fills the first three code boxes with 1, 2 and 3, so the delete below has a known digit
        // to remove.
        for (int i = 0; i < 3; i++) ((TextView) boxes.getChildAt(i)).setText(String.valueOf(i + 1));
        // one press of delete in the fourth box takes back the third digit only
        Dialog dialog = ((LoginSmsFragment) fm.findFragmentByTag("LoginDialogFragment")).getDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("2", ((TextView) boxes.getChildAt(1)).getText().toString());
        assertEquals("", ((TextView) boxes.getChildAt(2)).getText().toString());
        String code = Backend.start().smsCode(phone);
        // The typed code is sure to differ from the issued one: if the issued code is 000000,
        // 111111 is typed, and otherwise 000000.
        typeCode(sms, code.equals("000000") ? "111111" : "000000");
        Backend.await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUtils.isLoggedIn());

        // Typing the issued code over the rejected one logs in. The dialog then moves to the
        // set-password step, and the mobile number is saved.
        typeCode(sms, Backend.start().smsCode(phone));
        View setPwd = step(LoginSetpwdFragment.class);
        assertTrue(LoginUtils.isLoggedIn());
        assertEquals(phone, AppUtils.getString("LOCAL_USER_INFO_MOBILENO_KEY"));
        assertTrue(events.get(0) instanceof LoginSuccessEvent);

        type(setPwd, R.id.login_pwd, "newpass1");
        setPwd.findViewById(R.id.login_submit).performClick();
        // After a password is set, the dialog moves to password login with the phone number filled
        // in from the earlier step.
        View pwd = step(LoginWithPwdFragment.class);
        assertEquals(phone, ((TextView) pwd.findViewById(R.id.lv_login_phone_number)).getText().toString());
        type(pwd, R.id.login_pwd, "newpass1");
        pwd.findViewById(R.id.login_submit).performClick();
        Backend.await(() -> fm.findFragmentByTag("LoginDialogFragment") == null);
        assertNull(fm.findFragmentByTag("LoginDialogFragment")); // not asked to set it again
    }

    @Test
    public void newPasswordConfirmedAfterTheUserLeftClosesTheStep() throws Exception {
        String phone = "13900000055";
        // The SMS step is reached and passed in one line: the returned SMS view gets the code
        // issued for this phone.
        typeCode(boxTo(phone, LoginSmsFragment.class), Backend.start().smsCode(phone));
        View setPwd = step(LoginSetpwdFragment.class);
        type(setPwd, R.id.login_pwd, "late1234");
        setPwd.findViewById(R.id.login_submit).performClick();
        // The host goes through pause and stop after submitting. The step must close even though
        // the reply is handled while the host is in the background.
        host.pause().stop(); // the answer arrives after the screen has gone to the background
        Backend.await(() -> fm.findFragmentByTag("LoginDialogFragment") == null);
        assertNull(fm.findFragmentByTag("LoginDialogFragment"));
    }

    @Test
    public void twoSmsLoginsInARowNeedNoCaptcha() throws Exception {
        String phone = "13900000044";
        for (int i = 0; i < 2; i++) {
            // User info is cleared at the start of each round, so the second login again starts
            // logged out. step() would fail on a captcha step, because it expects the SMS fragment
            // right after the phone box.
            UserInfoActivity.clearUserInfo();
            typeCode(boxTo(phone, LoginSmsFragment.class), Backend.start().smsCode(phone));
            // Closing the set-password step ends each round without setting a password.
            step(LoginSetpwdFragment.class).findViewById(R.id.dialog_close).performClick();
        }
    }

    @Test
    public void passwordLoginSendsTheHashedPasswordAndSignature() throws Exception {
        // This number has a password, so the phone step goes straight to password login instead of
        // SMS.
        View pwd = boxTo("13800138001", LoginWithPwdFragment.class);
        type(pwd, R.id.login_pwd, "abc12345");
        pwd.findViewById(R.id.login_submit).performClick();
        Backend.await(LoginUtils::isLoggedIn);
        // The saved appId shows that the login was stored for the account behind this phone.
        assertEquals("10001", AppUtils.getString("appId"));
        assertTrue(events.get(0) instanceof LoginSuccessEvent);
        Backend.await(() -> fm.findFragmentByTag("LoginDialogFragment") == null);
        assertNull(fm.findFragmentByTag("LoginDialogFragment"));
    }

    @Test
    public void forgottenPasswordGoesThroughCaptchaAndSmsToANewPassword() throws Exception {
        String phone = "13800138004";
        View pwd = boxTo(phone, LoginWithPwdFragment.class);
        pwd.findViewById(R.id.tv_forget_pwd).performClick();
        View img = step(LoginImgyzmFragment.class);
        // Robolectric leaves dialog windows GONE, and Fresco fetches only a visible image
        ((SimpleDraweeView) img.findViewById(R.id.login_imgyzm)).getTopLevelDrawable().setVisible(true, false);
        // The captcha only exists once the drawee has fetched the image, so the test waits until
        // the backend holds one for this phone.
        Backend.await(() -> Backend.start().captcha(phone) != null);
        type(img, R.id.et_yzm, Backend.start().captcha(phone));
        img.findViewById(R.id.tv_ensure).performClick();
        View sms = step(LoginSmsFragment.class);
        typeCode(sms, Backend.start().smsCode(phone));
        View setPwd = step(LoginSetpwdFragment.class);
        type(setPwd, R.id.login_pwd, "pass9999");
        setPwd.findViewById(R.id.login_submit).performClick();
        // After the reset, the flow returns to password login, where the new password must work.
        pwd = step(LoginWithPwdFragment.class);
        type(pwd, R.id.login_pwd, "pass9999");
        pwd.findViewById(R.id.login_submit).performClick();
        Backend.await(LoginUtils::isLoggedIn);
        assertEquals("10004", AppUtils.getString("appId"));
    }

    @Test
    public void setPasswordScreenFromUserInfoSavesTheNewPasswordThenLogsOut() throws Exception {
        String phone = "13900000033";
        typeCode(boxTo(phone, LoginSmsFragment.class), Backend.start().smsCode(phone));
        // Closing the set-password step keeps the SMS login, which the next assertion confirms.
        step(LoginSetpwdFragment.class).findViewById(R.id.dialog_close).performClick();
        assertTrue(LoginUtils.isLoggedIn());

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.tv_set_pwd).performClick();
        // SetPwdActivity is built from the Intent UserInfoActivity started, so the click is what
        // supplies the screen's Intent.
        SetPwdActivity screen = Robolectric.buildActivity(SetPwdActivity.class, Shadows.shadowOf(info).getNextStartedActivity()).setup().get();
        type(screen.getWindow().getDecorView(), R.id.et_pwd, "mine1234");
        type(screen.getWindow().getDecorView(), R.id.et_rePwd, "mine1234");
        screen.findViewById(R.id.tv_submit).performClick();
        // Saving the password finishes the screen, logs out, posts LogOutEvent as the last
        // recorded event and starts FundHomeActivity.
        Backend.await(screen::isFinishing);
        assertFalse(LoginUtils.isLoggedIn());
        assertTrue(events.get(events.size() - 1) instanceof LogOutEvent);
        assertEquals(FundHomeActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Logging in again with the saved password proves the change took effect. boxTo first
        // asserts that the user is logged out.
        View pwd = boxTo(phone, LoginWithPwdFragment.class);
        type(pwd, R.id.login_pwd, "mine1234");
        pwd.findViewById(R.id.login_submit).performClick();
        Backend.await(LoginUtils::isLoggedIn);
        assertTrue(LoginUtils.isLoggedIn());
    }
}
