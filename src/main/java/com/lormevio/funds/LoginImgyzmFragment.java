/*
 * Runs the image captcha dialog shown before an SMS code is sent. openCaptchaDialog stores the
 * step in the static loginScene, replaces any dialog under the shared tag and adds this one with
 * the phone as an argument. The view loads a captcha image for that phone and can reload it on
 * request. Submitting sends phone, scene flag and typed code to getSendFromImg. Success opens the
 * NORMAL_SENDSMS login step and closes this dialog, while failure reloads the image and clears the
 * entry for another try.
 */
package com.lormevio.funds;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.data.LoginLogicInfo;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.util.ActivityUtil;
import com.lormevio.util.ApiUrls;
import com.lormevio.util.AppUtils;
import com.lormevio.util.LoginUtils;
import com.lormevio.youyugjj.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class LoginImgyzmFragment extends BaseLoginFragment implements View.OnClickListener {
    private SimpleDraweeView captchaImage;

    private String phoneNumber;
    private TextView confirmButton;
    private EditText captchaInput;
    /**
     * Static, shared by all instances and set by openCaptchaDialog before the dialog exists;
     * submitCaptcha reads it both for the request flag and for the next step.
     */
    private static LoginUtils.LoginStep loginScene;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setWindowAnimations(R.style.dialogEnter);
        // Expects the arguments Bundle that openCaptchaDialog sets.
        phoneNumber = getArguments().getString("PARAM_PHONE");
        View rootView = inflater.inflate(R.layout.login_imgyzm, container, false);
        rootView.findViewById(R.id.dialog_close).setOnClickListener(this);
        TextView yzmRefreshText = (TextView) rootView.findViewById(R.id.yzm_refresh);
        yzmRefreshText.setText(Html.fromHtml(getString(R.string.gjj_yzm_refresh)));
        yzmRefreshText.setOnClickListener(this);

        captchaImage = (SimpleDraweeView) rootView.findViewById(R.id.login_imgyzm);
        // The random rn value makes each URI distinct, so the image view fetches a new captcha
        // instead of showing one it already has for an equal URI, e.g. "...?rn=0.42&mobileNo=..."
        // then "...?rn=0.87&mobileNo=...".
        Uri imageUri = Uri.parse(ApiUrls.getInstance().getImageCaptchaUrl() + "?rn=" + Math.random() + "&mobileNo=" + phoneNumber);
        captchaImage.setImageURI(imageUri);

        confirmButton = (TextView) rootView.findViewById(R.id.tv_ensure);
        confirmButton.setOnClickListener(this);

        captchaInput = (EditText) rootView.findViewById(R.id.et_yzm);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is requested 200 ms after resume rather than at once, by which time the
        // dialog's views are on screen.
        captchaInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.showKeyboard(getContext(),captchaInput);
            }
        },200);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ensure:
                submitCaptcha(captchaInput.getText().toString());
                break;
            case R.id.yzm_refresh:
                // A new image means the old entry no longer applies, so the input is cleared
                // together with the reload.
                Uri imageUri = Uri.parse(ApiUrls.getInstance().getImageCaptchaUrl() + "?rn=" + Math.random() + "&mobileNo=" + phoneNumber);
                captchaImage.setImageURI(imageUri);
                captchaInput.getText().clear();
                break;
            case R.id.dialog_close:
                // dismissAllowingStateLoss closes the dialog even after the host's state has been
                // saved.
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    private void submitCaptcha(String captcha) {
        if (isNetworkAvailable()) {
            // An empty entry is rejected locally with a toast, and no request is sent.
            if (TextUtils.isEmpty(captcha)) {
                showToast("请输入验证码");
            } else {
                showLoading();
                // As in the login box, the flag is "1" only when loginScene is FORGET_PWD and "0"
                // otherwise.
                RetrofitClient.getInstance().create(UserApiService.class).getSendFromImg(phoneNumber, loginScene == LoginUtils.LoginStep.FORGET_PWD ? "1" : "0", captcha).compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                        .compose(RxSchedulers.applySchedulers()).subscribe(new ResponseCallback<LoginLogicInfo>() {
                    @Override
                    public void onSuccess(LoginLogicInfo info, String msg) {
                        hideLoading();
                        // Each of the three branches opens the NORMAL_SENDSMS step with the same
                        // phone, scene and final true, so the scene only travels along and does
                        // not change which dialog opens.
                        if (loginScene == LoginUtils.LoginStep.IMG_YZM) {
                            LoginUtils.showLogin(getFragmentManager(), LoginUtils.LoginStep.NORMAL_SENDSMS, phoneNumber, loginScene, true);
                        } else if (loginScene == LoginUtils.LoginStep.IMGYZM_AND_HINT_PWD) {
                            LoginUtils.showLogin(getFragmentManager(), LoginUtils.LoginStep.NORMAL_SENDSMS, phoneNumber, loginScene, true);
                        } else {
                            LoginUtils.showLogin(getFragmentManager(), LoginUtils.LoginStep.NORMAL_SENDSMS, phoneNumber, loginScene, true);
                        }
                        // This dialog is dismissed after the next one is requested.
                        dismissAllowingStateLoss();
                    }


                    @Override
                    public void onFailure(int code, final String msg) {
                        super.onFailure(code, msg);
                        hideLoading();
                        // The keyboard is shown again after the same 200 ms delay used in
                        // onResume, so the user can type the new code.
                        captchaInput.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.showKeyboard(getContext(), captchaInput);
                            }
                        }, 200);

                        showToast(msg);
                        // A new image is loaded and the entry cleared, so the retry uses a fresh
                        // captcha.
                        captchaImage.setImageURI(Uri.parse(ApiUrls.getInstance().getImageCaptchaUrl() + "?rn=" + Math.random() + "&mobileNo=" + phoneNumber));
                        //刷新验证码
                        captchaInput.getText().clear();
                        //清空
                    }
                });
            }
        }

    }

    /**
     * Unlike openLoginBox, this adds the fragment and calls commit() without executing pending
     * transactions, so the dialog appears only after the manager runs the commit.
     */
    public static void openCaptchaDialog(FragmentManager fragmentManager, String phone, LoginUtils.LoginStep step) {
        if (ActivityUtil.isFragmentManagerAvailable(fragmentManager)) {
            loginScene = step;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment prev = fragmentManager.findFragmentByTag("LoginDialogFragment");
            if (prev != null) {
                fragmentTransaction.remove(prev);
            }
            LoginImgyzmFragment loginImgyzmFragment = new LoginImgyzmFragment();
            Bundle bundle = new Bundle();
            bundle.putString("PARAM_PHONE", phone);
            loginImgyzmFragment.setArguments(bundle);
            fragmentTransaction.add(loginImgyzmFragment, "LoginDialogFragment");
            fragmentTransaction.commit();
        }

    }
}
