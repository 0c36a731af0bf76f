/*
 * Tracks login state from two stored values and opens the login dialog at a given step. checkLogin
 * and handleErrorCode decide when to show it. showLogin maps each LoginStep to its fragment and
 * passes a scene step along to steer later prompts.
 */
package com.lormevio.util;

import android.support.v4.app.FragmentManager;

import com.lormevio.busevents.LogOutEvent;
import com.lormevio.common.EventBus;
import com.lormevio.funds.LoginBoxFragment;
import com.lormevio.funds.LoginImgyzmFragment;
import com.lormevio.funds.LoginSetpwdFragment;
import com.lormevio.funds.LoginSmsFragment;
import com.lormevio.funds.LoginWithPwdFragment;
import com.lormevio.funds.UserInfoActivity;
import com.lormevio.youyugjj.R;

/**
 * 登录状态与登录弹框各步骤的入口.
 */
public class LoginUtils {

    public enum LoginStep {
        NORMAL_LOGIN_BOX, NORMAL_SENDSMS, PASSWORD, SET_PWD, FORGET_PWD, IMG_YZM, IMGYZM_AND_HINT_PWD, SMS_HINT_PWD;

        /** 服务器 rs_code: 1 短信已发(尚无密码), 2 先输图形验证码, 3 密码登录; 其他为 null. */
        public static LoginStep fromCode(int code) {
            switch (code) {
                case 1:
                    return SMS_HINT_PWD;
                case 2:
                    return IMGYZM_AND_HINT_PWD;
                case 3:
                    return PASSWORD;
                default:
                    return null;
            }
        }
    }

    public static boolean isLoggedIn() {
        // Logged in only when both appId and accessToken are non-blank.
        return !StringUtils.isBlank(AppUtils.getString("appId")) && !StringUtils.isBlank(AppUtils.getString("accessToken"));
    }

    /** 已登录返回 true; 否则弹出登录框并返回 false. */
    public static boolean checkLogin(FragmentManager fm) {
        if (isLoggedIn()) return true;
        showLogin(fm, LoginStep.NORMAL_LOGIN_BOX, null, null, false);
        return false;
    }

    public static void showLogin(FragmentManager fm, LoginStep step, String phone, LoginStep scene, boolean fromImgYzm) {
        // Steps without a case here (NORMAL_LOGIN_BOX, FORGET_PWD, IMGYZM_AND_HINT_PWD,
        // SMS_HINT_PWD) open the login box. fromImgYzm only reaches the SMS step.
        switch (step) {
            case PASSWORD:
                LoginWithPwdFragment.show(fm, phone, scene);
                break;
            case NORMAL_SENDSMS:
                LoginSmsFragment.show(fm, phone, scene, fromImgYzm);
                break;
            case IMG_YZM:
                LoginImgyzmFragment.openCaptchaDialog(fm, phone, scene);
                break;
            case SET_PWD:
                // 设好密码后的密码登录不带场景: *_HINT_PWD 不会再提示设置密码
                LoginSetpwdFragment.openSetPasswordDialog(fm, null, phone);
                break;
            default:
                LoginBoxFragment.openLoginBox(fm, phone, scene);
                break;
        }
    }

    /** 换号: 清掉登录框记住的号码再打开登录框. */
    public static void showChangePhone(FragmentManager fm, String phone) {
        // Removed first so the login box does not prefill the remembered number; the phone
        // argument is still passed through.
        PrefsUtils.remove("LOCAL_LOGIN_BOX_PHONE_KEY");
        showLogin(fm, LoginStep.NORMAL_LOGIN_BOX, phone, null, false);
    }

    /** 会话过期(9001-10000, 9009 除外)退出登录并弹登录框; 9009 提示先登录. */
    public static void handleErrorCode(int code, FragmentManager fm) {
        // 9009 only prompts, and the session is kept.
        if (code == 9009) {
            ToastUtils.showToast(R.string.gjj_oprate_afterlogin);
            showLogin(fm, LoginStep.NORMAL_LOGIN_BOX, null, null, false);
        } else if (code > 9000 && code <= 10000) {
            // User info is cleared before LogOutEvent is posted and before the login box opens.
            UserInfoActivity.clearUserInfo();
            EventBus.getInstance().post(new LogOutEvent());
            showLogin(fm, LoginStep.NORMAL_LOGIN_BOX, null, null, false);
        }
    }
}
