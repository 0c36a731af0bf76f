/*
 * Runs the dialog where a new password is set for a phone number. openSetPasswordDialog stores the
 * step in the static loginScene, replaces any dialog under the shared tag and shows this one with
 * the phone as an argument. As text is typed, a watcher toggles the clear button and enables or
 * restyles the submit button according to ValidationUtils.isValidPassword. Submitting validates
 * the trimmed password again, calls resetPwd, and on success closes this dialog and opens the
 * PASSWORD login step with the stored scene.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.data.EmptyModel;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.util.ActivityUtil;
import com.lormevio.util.AppUtils;
import com.lormevio.util.LoginUtils;
import com.lormevio.util.ValidationUtils;
import com.lormevio.youyugjj.R;

public class LoginSetpwdFragment extends BaseLoginFragment implements View.OnClickListener {
    private EditText passwordInput;
    private TextView submitButton;
    private String phoneNumber;
    private ImageView clearPasswordButton;
    /**
     * Static, shared by every instance; openSetPasswordDialog sets it, and the success path passes
     * it to the next login step.
     */
    private static LoginUtils.LoginStep loginScene;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setWindowAnimations(R.style.dialogEnter);
        View rootView = inflater.inflate(R.layout.login_setpwd, container, false);
        passwordInput = (EditText) rootView.findViewById(R.id.login_pwd);

        clearPasswordButton = (ImageView) rootView.findViewById(R.id.iv_pwd_clear);
        clearPasswordButton.setOnClickListener(this);

        submitButton = (TextView) rootView.findViewById(R.id.login_submit);
        // setOnClickListener makes the view clickable, so until the first text change the button
        // accepts taps whatever its look; submitPassword validates again for that case.
        submitButton.setOnClickListener(this);
        // Expects the arguments Bundle that openSetPasswordDialog sets.
        phoneNumber = getArguments().getString("PARAM_PHONE");
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.toString().trim().length() > 0) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
                // The trimmed text is validated here, as submitPassword checks and sends it.
                if (ValidationUtils.isValidPassword(s.toString().trim())) {
                    // The clickable state, background and text colour switch together, so a button
                    // that looks disabled also ignores taps.
                    submitButton.setClickable(true);
                    submitButton.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
                    submitButton.setTextColor(ContextCompat.getColor(getContext(), R.color.gjj_white));
                } else {
                    submitButton.setClickable(false);
                    submitButton.setTextColor(ContextCompat.getColor(getContext(), R.color.gjj_login_submit_disabled_color));
                    submitButton.setBackgroundResource(R.drawable.gjj_login_submit_disabled);
                }

            }
        });
        rootView.findViewById(R.id.dialog_close).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is requested 300 ms after resume; posting on submitButton only serves as
        // the view that runs the delay.
        submitButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.showKeyboard(getContext(), passwordInput);
            }
        }, 300);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_submit:
                submitPassword();
                break;
            case R.id.iv_pwd_clear:
                passwordInput.getText().clear();
                break;
            case R.id.dialog_close:
                // Closes without going back to an earlier login step.
                dismiss();
                break;
            default:
                break;
        }
    }

    private void submitPassword() {
        // Trimmed, so "  abc  " is validated and sent as "abc".
        String password = passwordInput.getText().toString().trim();
        if (!ValidationUtils.isValidPassword(password)) {
            showToast(getString(R.string.gjj_pwd_errorhint));
            // The hint goes both to a toast and to the field's error marker.
            passwordInput.setError(getString(R.string.gjj_pwd_errorhint));
        } else {
            showLoading();
            // resetPwd takes the password first and the phone second.
            RetrofitClient.getInstance().create(UserApiService.class).resetPwd(password, phoneNumber)
                    .compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW)).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseCallback<EmptyModel>() {
                @Override
                public void onSuccess(EmptyModel data, String msg) {
                    hideLoading();
                    showToast(getString(R.string.gjj_pwd_success));
                    // This dialog is dismissed first, and the password login is then opened for
                    // the same phone.
                    dismissAllowingStateLoss();
                    LoginUtils.showLogin(getFragmentManager(), LoginUtils.LoginStep.PASSWORD, phoneNumber, loginScene, false);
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
     * The parameter order here is step, then phone, unlike openLoginBox and openCaptchaDialog.
     * show() commits the transaction without running it at once, so the dialog appears when the
     * manager executes it.
     */
    public static void openSetPasswordDialog(FragmentManager fragmentManager, LoginUtils.LoginStep step, String phone) {
        if (ActivityUtil.isFragmentManagerAvailable(fragmentManager)) {
            loginScene = step;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment prev = fragmentManager.findFragmentByTag("LoginDialogFragment");
            if (prev != null) {
                fragmentTransaction.remove(prev);
            }
            LoginSetpwdFragment loginSetPasswordDialogFragment = new LoginSetpwdFragment();
            Bundle bundle = new Bundle();
            bundle.putString("PARAM_PHONE", phone);
            loginSetPasswordDialogFragment.setArguments(bundle);
            loginSetPasswordDialogFragment.show(fragmentTransaction, "LoginDialogFragment");
        }
    }
}
