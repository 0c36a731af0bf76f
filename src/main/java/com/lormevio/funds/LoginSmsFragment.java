/*
 * Runs the SMS-code login step as a dialog. show() stores the login mode in a static field and
 * adds the fragment with the phone number and captcha flag. onCreateView builds six one-digit
 * boxes, starts the resend countdown and, outside the captcha and forgot-password paths, requests
 * a code at once. Digits move focus box by box until the last box assembles the code, which
 * verifySmsCode posts. In forgot-password mode a correct code leads to the set-password step; in
 * other modes it logs in, stores appId, accessToken and the phone number, and posts
 * LoginSuccessEvent. Both sendSmsCode and verifySmsCode read the static loginMode, so show() has
 * to set it before the view is built.
 */
package com.lormevio.funds;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.busevents.LoginSuccessEvent;
import com.lormevio.common.EventBus;
import com.lormevio.common.CountDownButton;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.common.log.ErrorReporter;
import com.lormevio.data.LoginLogicInfo;
import com.lormevio.data.RequestMsg;
import com.lormevio.nets.NetClient;
import com.lormevio.nets.ResponseCallback;
import com.lormevio.push.util.DeviceInfo;
import com.lormevio.push.util.PushUtil;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.util.ActivityUtil;
import com.lormevio.util.ApiUrls;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppUtils;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.LoginUtils;
import com.lormevio.util.ValidationPatterns;
import com.lormevio.youyugjj.R;
import com.network.request.RequestOptions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on BaseLoginFragment for showLoading, hideLoading, showToast, isNetworkAvailable and
 * bindUntilEvent. Each request here calls showLoading first, and hideLoading runs in each of its
 * callback branches.
 */
public class LoginSmsFragment extends BaseLoginFragment implements View.OnClickListener {

    /**
     * One EditText per code digit, in screen order. It is filled by the loop in onCreateView, so
     * it is empty until the view exists, and list index i is the box whose listeners captured
     * index i.
     */
    private ArrayList<EditText> codeInputs = new ArrayList<>();

    private String phoneNumber;

    /**
     * True when the caller came from the image-captcha step; then no text code is requested on
     * open.
     */
    private boolean fromImgYzm;

    private LinearLayout yzmContainer;

    private TextView sendCodeView, voiceYzmView, phoneNumberTv;

    private CountDownButton countDownButton;

    /**
     * Static so show() can hand over the mode without a Bundle entry. Every instance reads the
     * value from the most recent show() call.
     */
    private static LoginUtils.LoginStep loginMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().getWindow().setWindowAnimations(R.style.dialogEnter);

        final View root = inflater.inflate(R.layout.login_smsyzm, null);
        root.findViewById(R.id.dialog_close).setOnClickListener(this);

        root.findViewById(R.id.dialog_back).setOnClickListener(this);

        // Both values come only from the Bundle built in show(); a missing PARAM_FROMIMGYZM reads
        // as false.
        phoneNumber = getArguments().getString("PARAM_PHONE");
        fromImgYzm = getArguments().getBoolean("PARAM_FROMIMGYZM");

        phoneNumberTv = (TextView) root.findViewById(R.id.phone_number);
        if (!TextUtils.isEmpty(phoneNumber))
            phoneNumberTv.setText(phoneNumber);

        sendCodeView = (TextView) root.findViewById(R.id.phone_yzmcount);
        sendCodeView.setOnClickListener(this);

        // Built with a duration of 60, the counting text and the idle send text. When it finishes,
        // the send button gets its enabled look back and the voice-code link is shown and enabled
        // again.
        countDownButton = new CountDownButton.Builder(getContext(), sendCodeView).setMode(1)
                .setDuration(60).setCountingText(R.string.counting_down_text).
                        setIdleText(getString(R.string.gjj_login_sendcode_text))
                .setOnFinishListener(new CountDownButton.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        setSendCodeEnabled(true);
                        voiceYzmView.setEnabled(true);
                        if (voiceYzmView != null && !voiceYzmView.isShown())
                            voiceYzmView.setVisibility(View.VISIBLE);
                    }
                }).build();

        yzmContainer = (LinearLayout) root.findViewById(R.id.phone_yzm_linear);

        //图片验证码、找回密码等流程进入时不自动发送短信，其余情况自动发送
        if (loginMode == LoginUtils.LoginStep.IMGYZM_AND_HINT_PWD
                || loginMode == LoginUtils.LoginStep.IMG_YZM
                || loginMode == LoginUtils.LoginStep.FORGET_PWD
                || fromImgYzm) {
            // Both branches start the countdown, so the send button shows its disabled look on
            // open; only the else branch actually requests a text code.
            resetCountDown();
        } else {
            resetCountDown();
            sendSmsCode(0);
        }

        // Six boxes of equal weight, 40dp high with a 10dp right margin. focusNextOrSubmit depends
        // on this count through its index < 5 test.
        for (int i = 0; i < 6; i++) {
            final EditText input = new EditText(getContext());
            input.setLayoutParams(new LinearLayout.LayoutParams(0, CommonUtils.dpToPx(40)));
            ((LinearLayout.LayoutParams) input.getLayoutParams()).weight = 1;
            ((LinearLayout.LayoutParams) input.getLayoutParams()).setMargins(0, 0, CommonUtils.dpToPx(10), 0);
            ((LinearLayout.LayoutParams) input.getLayoutParams()).gravity = Gravity.CENTER;
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setBackgroundResource(R.drawable.gjj_edit_bg);
            input.setGravity(Gravity.CENTER);
            input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            input.setTextColor(ContextCompat.getColor(getContext(), R.color.gjj_item_title));

            // A final copy of the loop index, so each listener refers to its own box.
            final int index = i;

            input.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // A whole code pasted or typed into one box is spread one character per box.
                    // codes is indexed by box position, so the matched text must have at least as
                    // many characters as there are boxes. Each setText reruns that box's watcher
                    // with one character, so the sixth box's watcher ends in verifySmsCode.
                    if (ValidationPatterns.SMS_CODE_PATTERN.matcher(s.toString()).matches()) {
                        char[] codes = s.toString().toCharArray();
                        for (int j = 0; j < codeInputs.size(); j++) {
                            codeInputs.get(j).setText("" + codes[j]);
                        }
                        // Each box, this one too, now holds its digit and has moved focus on.
                        return;
                    }
                    // Keeps only the first character and puts the cursor back. For example, "78"
                    // becomes "7" and a cursor at 2 is clamped to 1. s is re-read because setText
                    // replaced the Editable.
                    if (s.length() > 1) {
                        int pos = Selection.getSelectionEnd(s);
                        String content = s.toString().substring(0, 1);
                        input.setText(content);
                        s = input.getText();
                        Selection.setSelection(s, pos > s.length() ? s.length() : pos);
                    }
                    // One digit moves focus to the next box, or submits from the last box. An
                    // empty box, as after a delete, does nothing here.
                    if (s.length() == 1)
                        focusNextOrSubmit(index);
                }
            });

            input.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down of DEL is handled. It empties this box, empties and
                    // focuses the one before it, and returns true so the EditText does not apply
                    // its own delete.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        codeInputs.get(index).setText("");
                        clearPreviousDigit(index);
                        return true;
                    }
                    return false;

                }
            });
            // Added to the row and to codeInputs in the same order, which keeps list index equal
            // to screen position.
            yzmContainer.addView(input);
            codeInputs.add(input);
        }

        voiceYzmView = (TextView) root.findViewById(R.id.tv_voice_yzm);
        // The voice-link string holds HTML markup, which Html.fromHtml turns into styled text.
        voiceYzmView.setText(Html.fromHtml(getString(R.string.voice_yzm)));
        voiceYzmView.setOnClickListener(this);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown with the view, since its finish listener touches sendCodeView and
        // voiceYzmView.
        if (countDownButton != null)
            countDownButton.cancel();
    }

    /**
     * Called after a delete: empties and focuses the box before index, so repeated deletes walk
     * left. At index 0 nothing more happens.
     */
    private void clearPreviousDigit(int index) {
        if (index > 0 && codeInputs.size() > index) {
            codeInputs.get(index - 1).setText("");
            codeInputs.get(index - 1).requestFocus();
        }
    }

    /**
     * Indexes 0 to 4 pass focus on. Index 5 joins all boxes in order; for example, boxes
     * 1,2,3,4,5,6 give "123456".
     */
    private void focusNextOrSubmit(int index) {
        if (index < 5) {
            codeInputs.get(index + 1).requestFocus();
        } else {
            StringBuilder codes = new StringBuilder();
            for (EditText code : codeInputs) {
                codes.append(code.getText().toString());
            }
            //校验短信验证码
            verifySmsCode(codes.toString());
        }
    }

    /**
     * Returns early when the manager cannot take a transaction. Sets the static mode before the
     * fragment exists, so onCreateView already sees it.
     */
    public static void show(FragmentManager manager, String phoneNumber, LoginUtils.LoginStep loginMode, boolean fromImageYzm) {
        if (!ActivityUtil.isFragmentManagerAvailable(manager))
            return;
        LoginSmsFragment.loginMode = loginMode;
        FragmentTransaction transaction = manager.beginTransaction();
        if (transaction == null)
            return;
        // LoginWithPwdFragment uses the same tag, so whichever login dialog is showing is removed
        // before this one is added.
        Fragment prev = manager.findFragmentByTag("LoginDialogFragment");
        if (prev != null)
            transaction.remove(prev);
        LoginSmsFragment fragment = new LoginSmsFragment();
        Bundle args = new Bundle();
        args.putString("PARAM_PHONE", phoneNumber);
        fragment.setArguments(args);
        args.putBoolean("PARAM_FROMIMGYZM", fromImageYzm);
        transaction.add(fragment, "LoginDialogFragment");
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_close:
                this.dismissAllowingStateLoss();
                break;
            case R.id.dialog_back:
                this.dismissAllowingStateLoss();
                // Back closes this dialog and reopens the normal login box for the same number,
                // with no mode.
                LoginUtils.showLogin(getFragmentManager(), LoginUtils.LoginStep.NORMAL_LOGIN_BOX, phoneNumber, null, false);
                break;
            // Resending a text code restarts the countdown, empties every box and puts focus on
            // the first.
            case R.id.phone_yzmcount:
                sendSmsCode(0);
                resetCountDown();
                for (EditText editText : codeInputs) {
                    editText.setText("");
                }
                codeInputs.get(0).requestFocus();
                break;
            // A voice-code request also restarts the countdown and disables the voice link until
            // the countdown's onFinish enables it again.
            case R.id.tv_voice_yzm:
                sendSmsCode(1);
                resetCountDown();
                voiceYzmView.setEnabled(false);
                break;
        }
    }

    /**
     * sendType 0 is passed for a text code and 1 for a voice code. The second argument is "1" only
     * in forgot-password mode. The request is dropped when isNetworkAvailable() refuses, and
     * results are ignored once the view is destroyed.
     */
    private void sendSmsCode(int sendType) {
        if (!isNetworkAvailable())
            return;
        showLoading();
        //发送短信或者语音验证码
        RetrofitClient.getInstance().create(UserApiService.class).
                getSendYzm(phoneNumber, loginMode == LoginUtils.LoginStep.FORGET_PWD ? "1" : "0", "" + sendType)
                .compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxSchedulers.<LoginLogicInfo>applySchedulers())
                .subscribe(new com.lormevio.retrofit.callback.ResponseCallback<LoginLogicInfo>() {
                    @Override
                    public void onSuccess(LoginLogicInfo data, String tips) {
                        hideLoading();
                        // rs_code 2 asks for the image captcha first, in the same mode. Any other
                        // value (1: code sent) keeps this step.
                        if (data.rs_code == 2) {
                            LoginUtils.showLogin(getFragmentManager(), LoginUtils.LoginStep.IMG_YZM, phoneNumber
                                    , loginMode, false);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure the spinner is cleared and the server message is shown; the
                        // boxes keep their contents.
                        super.onFailure(code, msg);
                        hideLoading();
                        showToast(msg);
                    }
                });
    }

    /**
     * Starts the countdown, then gives the send button its disabled look; onFinish undoes the
     * look.
     */
    private void resetCountDown() {
        countDownButton.startCountDown();
        setSendCodeEnabled(false);
    }

    /**
     * Switches the send button between white text on the green selector and the disabled colours.
     * Only colour and background change here.
     */
    private void setSendCodeEnabled(boolean isEnabled) {
        sendCodeView.setTextColor(ContextCompat.getColor(getContext(), isEnabled ? R
                .color.gjj_white : R.color.gjj_login_sendcode_disabled_color));
        sendCodeView.setBackgroundResource(isEnabled ? R.drawable
                .gjj_login_submit_green_selector : R.drawable.gjj_login_sendcode_disabled);
    }

    /**
     * Posts the assembled code to one of two form endpoints chosen by loginMode. Both callbacks
     * hide the spinner first, and each branch shows a toast when the response code is not 1.
     */
    private void verifySmsCode(String codes) {
        if (!isNetworkAvailable()) return;
        // codes is the concatenation from focusNextOrSubmit, so it is empty only when every box is
        // empty.
        if (TextUtils.isEmpty(codes)) {
            showToast("请输入验证码!");
            return;
        }
        showLoading();
        RequestOptions requestOptions = new RequestOptions();
        String url;
        // Forgot-password check: the code goes with yzmType "1" and the mobile number to the
        // forgot-password URL instead of the login URL.
        if (loginMode == LoginUtils.LoginStep.FORGET_PWD) {
            //忘记密码--验证验证码
            requestOptions.put("yzm", codes);
            requestOptions.put("yzmType", "1");
            requestOptions.put("mobileNo", phoneNumber);
            url = ApiUrls.getInstance().getForgetPwdUrl();
            NetClient.postForm(getContext(), url, requestOptions, new ResponseCallback() {
                @Override
                public void onResponse(RequestMsg response) {
                    hideLoading();
                    // Code 1 opens the set-password step for the same number and mode, then closes
                    // this dialog.
                    if (response.getCode() == 1) {
                        LoginUtils.showLogin(getFragmentManager(), LoginUtils.LoginStep.SET_PWD, phoneNumber, loginMode, false);
                        dismissAllowingStateLoss();
                    } else {
                        if (TextUtils.isEmpty(response.getDesc())) {
                            showToast(getString(R.string.gjj_friendly_error_toast));
                        } else {
                            showToast(response.getDesc());
                        }
                        // A rejected code empties every box and refocuses the first, then hides
                        // the keyboard 200 ms later.
                        for (EditText editText : codeInputs) {
                            editText.setText("");
                        }
                        codeInputs.get(0).requestFocus();
                        codeInputs.get(0).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.hideKeyboard(getContext(), codeInputs.get(0));
                            }
                        }, 200);

                    }
                }
            });
        } else {
            //验证码登录
            requestOptions.put("yzm", codes);
            requestOptions.put("mobileNo", phoneNumber);
            // The login form also carries device model, OS release, brand and IMEI.
            requestOptions.put("cdevicemodel", Build.MODEL);
            requestOptions.put("cdeviceos", Build.VERSION.RELEASE);
            requestOptions.put("cdevicebrand", Build.BRAND);
            requestOptions.put("cdeviceimei", DeviceInfo.getImei(getContext()));
            // Resolution is sent as width*height of the display in pixels, for example
            // "1080*1920".
            requestOptions.put("cdeviceresolution", getResources().getDisplayMetrics().widthPixels + "*" + getResources().getDisplayMetrics().heightPixels);
            // Push identifiers for three push channels are sent with the login.
            requestOptions.put("cgetuiid", PushUtil.getGetuiKey(getContext()));
            requestOptions.put("cxmid", PushUtil.getXiaomiKey(getContext()));
            requestOptions.put("chwid", PushUtil.getHuaweiKey(getContext()));
            // Sent as "1" when AppConfig.LONG_PACKAGE is set, otherwise "0".
            requestOptions.put("islongpackage", AppConfig.LONG_PACKAGE ? "1" : "0");
            url = ApiUrls.getInstance().getLoginUrl();
            NetClient.postForm(getContext(), url, requestOptions, new ResponseCallback() {
                @Override
                public void onResponse(RequestMsg response) {
                    hideLoading();
                    try {
                        if (response.getCode() == 1) {
                            // getJSONObject throws when "results" is missing, which lands in the
                            // catch below. optString gives an empty string for a missing appId or
                            // accessToken.
                            JSONObject results = response.getResult().getJSONObject("results");
                            String appId = results.optString("appId");
                            String accessToken = results.optString("accessToken");
                            AppUtils.putString("appId", appId);
                            AppUtils.putString("accessToken", accessToken);
                            // The phone number is saved under two keys; the password login saves
                            // it under LOCAL_USER_INFO_MOBILENO_KEY and LOCAL_USER_PHONE_KEY
                            // instead.
                            AppUtils.putString("LOCAL_USER_MOBILENO_KEY", phoneNumber);
                            AppUtils.putString("LOCAL_USER_INFO_MOBILENO_KEY", phoneNumber);
                            // Order after saving: close the dialog, show the success toast, post
                            // LoginSuccessEvent, call clearUserData, and only then possibly open
                            // set-password.
                            dismissAllowingStateLoss();
                            showToast(getString(R.string.gjj_login_success));
                            EventBus.getInstance().post(new LoginSuccessEvent());
                            AppUtils.clearUserData(getContext(), "");
                            // In the two hint-password modes a successful code login goes on to
                            // the set-password step with the same number and mode.
                            if (loginMode == LoginUtils.LoginStep.SMS_HINT_PWD
                                    || loginMode == LoginUtils.LoginStep.IMGYZM_AND_HINT_PWD) {
                                LoginUtils.showLogin(getFragmentManager(), LoginUtils.LoginStep.SET_PWD, phoneNumber, loginMode, false);
                            }
                        } else {
                            // A refused login shows the server description or a generic message;
                            // unlike the forgot-password branch, the boxes are left as typed.
                            if (TextUtils.isEmpty(response.getDesc())) {
                                showToast(getString(R.string.gjj_friendly_error_toast));
                            } else {
                                showToast(response.getDesc());
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed success body is only reported; the spinner is already hidden
                        // and the dialog stays open.
                        ErrorReporter.report(e);
                    }
                }
            });
        }
    }
}
