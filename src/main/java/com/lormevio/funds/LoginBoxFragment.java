/*
 * Runs the first login dialog, where the user enters a phone number, and routes to the next step
 * from the server's answer. openLoginBox stores the scene in the static loginScene, swaps out any
 * dialog tagged "LoginDialogFragment" and shows a new box with the phone as an argument.
 * onCreateView then sets up the window, reads that argument, wires the views and pre-fills the
 * field. On submit the phone is checked, saved and sent to getLoginLogic. A PASSWORD step opens
 * the password login, and any other step requests a verification code whose answer opens the SMS
 * or image captcha dialog.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.data.LoginLogicInfo;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.GjjSubmitButton;
import com.lormevio.util.ActivityUtil;
import com.lormevio.util.AppUtils;
import com.lormevio.util.LoginUtils;
import com.lormevio.util.PrefsUtils;
import com.lormevio.util.ValidationUtils;
import com.lormevio.youyugjj.R;

public class LoginBoxFragment extends BaseLoginFragment implements View.OnClickListener {
    private EditText phoneInput;
    private String phoneArg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation. A dialog fragment has already built its dialog by the time
        // onCreateView is called, so getDialog() is available here.
        setupWindow();
        View view = inflater.inflate(R.layout.login_box, container, false);
        // The order matters: initViews assigns clearPhoneButton, which the text watcher uses, and
        // fillPhone sets text that fires that watcher, so fillPhone must come after both
        // readArguments and initViews.
        readArguments();
        initViews(view);
        fillPhone();
        return view;
    }

    private void setupWindow() {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialogEnter);
            // With a transparent window background, only the inflated layout's own background is
            // visible.
            window.setBackgroundDrawableResource(R.color.gjj_transparent);
            // SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the dialog window takes focus,
            // so the phone can be typed at once.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private void readArguments() {
        // getArguments() is null when the fragment was not built by openLoginBox; phoneArg then
        // stays null and only the stored phone can pre-fill the field.
        Bundle args = getArguments();
        if (args != null) {
            phoneArg = args.getString("PARAM_PHONE");
        }
    }

    private void initViews(View root) {
        phoneInput = (EditText) root.findViewById(R.id.login_phone);
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Whitespace-only text counts as empty: "  " hides the clear button, while " 1"
                // shows it.
                if (s.toString().trim().length() > 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }
        });
        GjjSubmitButton submitButton = (GjjSubmitButton) root.findViewById(R.id.login_submit);
        submitButton.bindInput(phoneInput, true);
        submitButton.setOnClickListener(this);

        clearPhoneButton = (ImageView) root.findViewById(R.id.iv_phone_clear);
        clearPhoneButton.setOnClickListener(this);
        root.findViewById(R.id.dialog_close).setOnClickListener(this);
    }

    /**
     * The argument wins over the stored value: with "123" saved under LOCAL_LOGIN_BOX_PHONE_KEY
     * and "456" passed in, the field ends with "456" and the cursor after its last digit.
     */
    private void fillPhone() {
        String localPhone = AppUtils.getString("LOCAL_LOGIN_BOX_PHONE_KEY");
        if (!TextUtils.isEmpty(localPhone)) {
            phoneInput.setText(localPhone);
            phoneInput.setSelection(localPhone.length());
        }
        if (!TextUtils.isEmpty(phoneArg)) {
            phoneInput.setText(phoneArg);
            phoneInput.setSelection(phoneArg.length());
        }
    }

    /**
     * Static, so one value is shared by every instance. openLoginBox sets it before the dialog is
     * created, and submitPhone and sendVerifyCode read it later.
     */
    private static LoginUtils.LoginStep loginScene;

    private ImageView clearPhoneButton;

    /**
     * Does nothing when ActivityUtil reports the manager unavailable. The old dialog under the
     * shared tag is removed in the same transaction that shows the new one, so both changes land
     * in one commit.
     */
    public static void openLoginBox(FragmentManager fragmentManager, String phone, LoginUtils.LoginStep step) {
        if (ActivityUtil.isFragmentManagerAvailable(fragmentManager)) {
            loginScene = step;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment prev = fragmentManager.findFragmentByTag("LoginDialogFragment");
            if (prev != null) {
                fragmentTransaction.remove(prev);
            }
            LoginBoxFragment loginBoxFragment = new LoginBoxFragment();
            Bundle bundle = new Bundle();
            // phone may be null. readArguments then yields null and fillPhone ignores it.
            bundle.putString("PARAM_PHONE", phone);
            loginBoxFragment.setArguments(bundle);
            loginBoxFragment.show(fragmentTransaction, "LoginDialogFragment");
            // Runs the committed transaction right away, so the dialog is attached when this
            // method returns.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_submit:
                submitPhone();
                break;
            case R.id.iv_phone_clear:
                // Clearing the text fires the watcher, which hides the clear button again.
                phoneInput.getText().clear();
                break;
            case R.id.dialog_close:
                getDialog().dismiss();
                break;
            default:
                break;
        }
    }

    private void submitPhone() {
        if (isNetworkAvailable()) {
            final String phone = phoneInput.getText().toString();
            if (!ValidationUtils.isValidPhone(phone)) {
                showErrorRes(R.string.gjj_login_phone_error);
            } else {
                //保存到本地
                AppUtils.putString("LOCAL_LOGIN_BOX_PHONE_KEY", phone);
                // The phone is saved before the request is made, so the next box pre-fills with it
                // even if the request fails.
                showLoading();
                // bindUntilEvent(DESTROY_VIEW) ties the request's lifetime to this fragment's
                // view, so its callbacks are meant not to outlive that view.
                RetrofitClient.getInstance().create(UserApiService.class).getLoginLogic(phone).compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW)).compose(RxSchedulers.applySchedulers())
                        .subscribe(new ResponseCallback<LoginLogicInfo>() {
                            @Override
                            public void onSuccess(LoginLogicInfo info, String msg) {
                                hideLoading();
                                AppUtils.putString("LOCAL_USER_PHONE_KEY", phone);
                                // rs_code picks the next step. PASSWORD goes straight to the
                                // password login with the box's scene, and any other step first
                                // needs a verification code.
                                LoginUtils.LoginStep loginStep = LoginUtils.LoginStep.fromCode(info.rs_code);
                                if (loginStep == LoginUtils.LoginStep.PASSWORD) {
                                    LoginUtils.showLogin(getFragmentManager(), loginStep, phone, loginScene, false);
                                } else {
                                    sendVerifyCode(phone);
                                }
                                // LOGIN_STATE receives the raw rs_code in both branches, after the
                                // next step has been started.
                                PrefsUtils.putInt("LOGIN_STATE", info.rs_code);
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
    }

    private void sendVerifyCode(final String phone) {
        showLoading();
        // The flag is "1" only when the box was opened for FORGET_PWD, otherwise "0".
        RetrofitClient.getInstance().create(UserApiService.class).getSendYzm(phone, loginScene == LoginUtils.LoginStep.FORGET_PWD ? "1" : "0")
                .compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW)).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseCallback<LoginLogicInfo>() {
            @Override
            public void onSuccess(LoginLogicInfo phoneLoginInfo, String msg) {
                hideLoading();
                LoginUtils.LoginStep stepFromCode = LoginUtils.LoginStep.fromCode(phoneLoginInfo.rs_code);
                // Only codes 1 and 2 open a dialog: 1 opens the SMS code entry and 2 opens the
                // image captcha. The step derived from rs_code is passed on, and for the captcha
                // dialog it becomes that dialog's loginScene. Any other code only hides the
                // loading view.
                if (phoneLoginInfo.rs_code == 1) {
                    LoginSmsFragment.show(getFragmentManager(), phone, stepFromCode, false);
                } else if (phoneLoginInfo.rs_code == 2) {
                    LoginImgyzmFragment.openCaptchaDialog(getFragmentManager(), phone, stepFromCode);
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
