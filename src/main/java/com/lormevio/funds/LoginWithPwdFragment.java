/*
 * Shows the password-login dialog for a phone number passed through show(). ButterKnife fills the
 * annotated view fields in onCreateView, and the stored Unbinder clears them in onDestroyView. A
 * text watcher keeps the clear icon and the submit button's look in step with the password.
 * submitLogin validates again, encodes the password, signs the request fields and calls
 * loginWithPwd; on success it stores appId, accessToken and the phone, posts LoginSuccessEvent
 * and, in the hint-password modes, opens the set-password step. The forgot-password link requests
 * an SMS code and, depending on rs_code, opens the SMS step or the image-captcha step in
 * FORGET_PWD mode.
 */
package com.lormevio.funds;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.busevents.LoginSuccessEvent;
import com.lormevio.common.EventBus;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.data.LoginLogicInfo;
import com.lormevio.data.UserInfoModel;
import com.lormevio.push.util.DeviceInfo;
import com.lormevio.push.util.PushUtil;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.util.ActivityUtil;
import com.lormevio.util.AppUtils;
import com.lormevio.util.LoginUtils;
import com.lormevio.util.ValidationUtils;
import com.lormevio.youyugjj.R;

public class LoginWithPwdFragment extends BaseLoginFragment implements View.OnClickListener {

    @BindView(R.id.login_submit)
    TextView mSubmitTv;

    @BindView(R.id.login_pwd)
    EditText mPwdInput;

    @BindView(R.id.lv_login_phone_number)
    TextView mPhoneNumberTv;

    @BindView(R.id.iv_pwd_clear)
    ImageView mPwdClear;

    private Unbinder unbinder;

    /**
     * Static so show() can hand over the mode; it is read only in submitLogin's success path.
     */
    private static LoginUtils.LoginStep loginMode;

    private String phoneNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs before inflation so the enter animation, transparent background and visible soft
        // keyboard apply to the dialog window.
        configureDialogWindow();

        final View root = inflater.inflate(R.layout.login_withpwd, container, false);
        // Fills every @BindView field through LoginWithPwdFragment_ViewBinding; the fields are
        // used only after this line.
        unbinder = ButterKnife.bind(this, root);

        mSubmitTv.setOnClickListener(this);
        root.findViewById(R.id.dialog_close).setOnClickListener(this);
        root.findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        root.findViewById(R.id.tv_change_phone_number).setOnClickListener(this);
        mPwdClear.setOnClickListener(this);

        mPwdInput = (EditText) root.findViewById(R.id.login_pwd);

        // Without arguments the phone label keeps its layout text, and phoneNumber stays null for
        // the forgot-password request.
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("PARAM_PHONE");
            if (!TextUtils.isEmpty(phoneNumber))
                mPhoneNumberTv.setText(phoneNumber);
        }

        mPwdInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The clear icon shows only when the trimmed password is non-empty.
                if (s.toString().trim().length() > 0) {
                    mPwdClear.setVisibility(View.VISIBLE);
                } else {
                    mPwdClear.setVisibility(View.GONE);
                }

                // Submit is clickable, with the green look, only while ValidationUtils accepts the
                // trimmed password; submitLogin checks again on click.
                if (ValidationUtils.isValidPassword(s.toString().trim())) {
                    mSubmitTv.setClickable(true);
                    mSubmitTv.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
                    mSubmitTv.setTextColor(ContextCompat.getColor(getContext(), R.color.gjj_white));
                } else {
                    mSubmitTv.setClickable(false);
                    mSubmitTv.setTextColor(ContextCompat.getColor(getContext(), R.color.gjj_login_submit_disabled_color));
                    mSubmitTv.setBackgroundResource(R.drawable.gjj_login_submit_disabled);
                }
            }
        });
        // Together with SOFT_INPUT_STATE_VISIBLE, this opens the dialog with the keyboard up on
        // the password field.
        mPwdInput.requestFocus();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once per view; a second unbind on the same binding would
        // throw.
        if (unbinder != null)
            unbinder.unbind();
    }

    /**
     * Each setting applies only when the dialog has a window.
     */
    private void configureDialogWindow() {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialogEnter);
            window.setBackgroundDrawableResource(R.color.gjj_transparent);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Sets the static mode, removes any dialog tagged "LoginDialogFragment" (the SMS step uses the
     * same tag), and adds this one with the phone number.
     */
    public static void show(FragmentManager manager, String phoneNumber, LoginUtils.LoginStep loginMode) {
        if (!ActivityUtil.isFragmentManagerAvailable(manager))
            return;
        LoginWithPwdFragment.loginMode = loginMode;
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("LoginDialogFragment");
        if (prev != null)
            transaction.remove(prev);
        LoginWithPwdFragment fragment = new LoginWithPwdFragment();
        Bundle args = new Bundle();
        args.putString("PARAM_PHONE", phoneNumber);
        fragment.setArguments(args);
        transaction.add(fragment, "LoginDialogFragment");
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pwd_clear:
                mPwdInput.getText().clear();
                break;
            case R.id.dialog_close:
                this.dismissAllowingStateLoss();
                break;
            case R.id.login_submit:
                //密码登录提交
                submitLogin();
                break;
            case R.id.tv_change_phone_number:
                //修改手机号
                LoginUtils.showChangePhone(getFragmentManager(), "");
                break;
            case R.id.tv_forget_pwd:
                //发送忘记密码的短信验证码
                sendForgotPasswordSms();
                break;
        }
    }

    /**
     * Shows a toast and a field error when the password is invalid; otherwise it sends the signed
     * login request.
     */
    private void submitLogin() {
        String password = mPwdInput.getText().toString().trim();
        if (!ValidationUtils.isValidPassword(password)) {
            showToast(getString(R.string.gjj_pwd_errorhint));
            mPwdInput.setError(getString(R.string.gjj_pwd_errorhint));
        } else {
            // The phone sent is read from the label text, not from the phoneNumber field, which is
            // used later for the set-password step.
            final String phone = mPhoneNumberTv.getText().toString().trim();
            showLoading();
            String merchantacctId = "YOUR_MERCHANT_ACCT_ID";
            // The trimmed password plus a fixed suffix is passed through AppUtils.encode with
            // false; the result goes both into the signed text and into the request.
            String pwd = AppUtils.encode(password.trim() + "http://www.vendor.example/", false);
            String key = "YOUR_SIGN_KEY";
            // The signed text is fixed in field order: signType, merchantacctId, mobileNo, pwd,
            // then key. Changing the order or any value changes sign. signType 1 matches the "1"
            // passed to loginWithPwd.
            String signSrc = "signType=1&merchantacctId=" + merchantacctId + "&mobileNo="
                    + phone + "&pwd=" + pwd + "&key=" + key;
            // The same encode helper, called with true, turns the joined text into the signature.
            String sign = AppUtils.encode(signSrc, true);
            // After phone, encoded password, merchant id, sign type and sign, the call sends the
            // same device, resolution and push fields as the SMS login.
            RetrofitClient.getInstance().create(UserApiService.class).loginWithPwd(phone, pwd, merchantacctId, "1", sign
                    , Build.MODEL, Build.VERSION.RELEASE, Build.BRAND, DeviceInfo.getImei(getContext())
                    , getResources().getDisplayMetrics().widthPixels + "*" + getResources().getDisplayMetrics().heightPixels
                    , PushUtil.getGetuiKey(getContext()), PushUtil.getXiaomiKey(getContext()), PushUtil.getHuaweiKey(getContext()))
                    .compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                    .compose(RxSchedulers.<UserInfoModel>applySchedulers())
                    .subscribe(new ResponseCallback<UserInfoModel>() {
                        @Override
                        public void onSuccess(UserInfoModel data, String tips) {
                            hideLoading();
                            String appId = data.appId;
                            String accessToken = data.accessToken;
                            AppUtils.putString("appId", appId);
                            AppUtils.putString("accessToken", accessToken);
                            // The phone is saved under LOCAL_USER_INFO_MOBILENO_KEY and
                            // LOCAL_USER_PHONE_KEY.
                            AppUtils.putString("LOCAL_USER_INFO_MOBILENO_KEY", phone);
                            AppUtils.putString("LOCAL_USER_PHONE_KEY", phone);
                            dismissAllowingStateLoss();
                            showToast(getString(R.string.gjj_login_success));
                            EventBus.getInstance().post(new LoginSuccessEvent());
                            AppUtils.clearUserData(getContext(), "");

                            // As in the SMS login, the hint-password modes go on to the
                            // set-password step after a successful login.
                            if (loginMode == LoginUtils.LoginStep.SMS_HINT_PWD ||
                                    loginMode == LoginUtils.LoginStep.IMGYZM_AND_HINT_PWD) {
                                LoginUtils.showLogin(getFragmentManager(), LoginUtils.LoginStep.SET_PWD, phoneNumber, loginMode, false);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            super.onFailure(code, msg);
                            hideLoading();
                            showToast(msg);
                        }
                    });
        }
    }

    /**
     * Requests a forgot-password code for phoneNumber through the two-argument getSendYzm with
     * "1"; nothing is sent without network.
     */
    private void sendForgotPasswordSms() {
        if (!isNetworkAvailable())
            return;
        showLoading();
        RetrofitClient.getInstance().create(UserApiService.class).getSendYzm(phoneNumber, "1")
                .compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxSchedulers.<LoginLogicInfo>applySchedulers())
                .subscribe(new ResponseCallback<LoginLogicInfo>() {
                    @Override
                    public void onSuccess(LoginLogicInfo data, String tips) {
                        hideLoading();
                        // rs_code 1 opens the NORMAL_SENDSMS step and rs_code 2 the image-captcha
                        // step, both in FORGET_PWD mode. Any other value only hides the spinner.
                        if (data.rs_code == 1) {
                            LoginUtils.showLogin(getFragmentManager(), LoginUtils.LoginStep.NORMAL_SENDSMS, phoneNumber
                                    , LoginUtils.LoginStep.FORGET_PWD, false);
                        } else if (data.rs_code == 2) {
                            LoginUtils.showLogin(getFragmentManager(), LoginUtils.LoginStep.IMG_YZM, phoneNumber
                                    , LoginUtils.LoginStep.FORGET_PWD, false);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        hideLoading();
                        // On failure the spinner is cleared and the server message is shown; this
                        // dialog stays open.
                        showToast(msg);
                    }
                });
    }
}
