/*
 * Screen for setting a login password, with two password fields, a clear icon for each, and the
 * stored mobile number shown above them. submitPassword validates both entries with
 * ValidationUtils and checks that they are equal before calling UserApiService.initializePwd. The
 * FROM_TYPE extra, supplied through createIntent, chooses what happens on success. With 0, a toast
 * is shown, the screen closes and FundHomeActivity opens. With 1, stored user info is cleared, a
 * LogOutEvent is posted and an app-scoped broadcast is sent before the same close and open.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.busevents.LogOutEvent;
import com.lormevio.common.EventBus;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.data.EmptyModel;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.util.AppUtils;
import com.lormevio.util.ValidationUtils;
import com.lormevio.youyugjj.R;

public class SetPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText pwdEdit;
    private EditText rePwdEdit;
    private ImageView clearPwdIcon;
    private ImageView clearRePwdIcon;
    private TextView phoneText;
    private TextView submitButton;
    /**
     * Read from the FROM_TYPE extra. Only 0 and 1 have a branch in the success callback.
     */
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpwd);
        initToolbar();
        initViews();
    }


    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.set_pwd_login));
    }

    private void initViews() {
        phoneText = (TextView) findViewById(R.id.tv_phoneNumber);
        // Shows an empty string when no number is stored under this key.
        phoneText.setText(AppUtils.getStringPref("LOCAL_USER_INFO_MOBILENO_KEY", ""));

        pwdEdit = (EditText) findViewById(R.id.et_pwd);
        rePwdEdit = (EditText) findViewById(R.id.et_rePwd);
        clearPwdIcon = (ImageView) findViewById(R.id.iv_pwd_clear);
        clearPwdIcon.setOnClickListener(this);

        clearRePwdIcon = (ImageView) findViewById(R.id.iv_rePwd_clear);
        clearRePwdIcon.setOnClickListener(this);

        submitButton = (TextView) findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);

        pwdEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The text is trimmed first, so whitespace-only input keeps the clear icon hidden.
                if (s.toString().trim().length() > 0)
                    clearPwdIcon.setVisibility(View.VISIBLE);
                else
                    clearPwdIcon.setVisibility(View.GONE);
            }
        });

        rePwdEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.toString().trim().length() > 0)
                    clearRePwdIcon.setVisibility(View.VISIBLE);
                else
                    clearRePwdIcon.setVisibility(View.GONE);
            }
        });

        // Defaults to 0 when the extra is absent, which takes the plain success path.
        fromType = getIntent().getIntExtra("FROM_TYPE", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, the keyboard is shown for the first field after 300 ms, posted through
        // submitButton's message queue.
        submitButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.showKeyboard(SetPwdActivity.this, pwdEdit);
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pwd_clear:
                pwdEdit.getText().clear();
                break;
            case R.id.iv_rePwd_clear:
                rePwdEdit.getText().clear();
                break;
            case R.id.tv_submit:
                submitPassword();
                break;
        }
    }

    private void submitPassword() {
        // Both entries must pass validation before equality is checked, so two identical but
        // invalid entries get the pwdIncorrect toast, not diff_pwd.
        if (!ValidationUtils.isValidPassword(pwdEdit.getText().toString())
                || !ValidationUtils.isValidPassword(rePwdEdit.getText().toString())) {
            showToast(getString(R.string.pwdIncorrect));
            return;
        }

        // Exact comparison with no trimming: "abc1234" and "abc1234 " count as different.
        if (!pwdEdit.getText().toString().equals(rePwdEdit.getText().toString())) {
            showToast(getString(R.string.diff_pwd));
            return;
        }
        //设置密码
        UserApiService apiService = RetrofitClient.getInstance().create(UserApiService.class);
        apiService.initializePwd(pwdEdit.getText().toString())
                .compose(bindUntilEvent(LifecycleEvent.DESTROY))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel result, String message) {
                        if (fromType == 0) {
                            showToast(getString(R.string.gjj_pwd_success));
                            // finish is called before openActivity, so this screen leaves the back
                            // stack as the home screen opens.
                            SetPwdActivity.this.finish();
                            openActivity(FundHomeActivity.class);
                        } else if (fromType == 1) {
                            showToast(getString(R.string.gjj_pwd_success));
                            // Local user state is cleared and logout is announced in two ways:
                            // through the in-app EventBus and through a broadcast.
                            UserInfoActivity.clearUserInfo();
                            EventBus.getInstance().post(new LogOutEvent());
                            Intent intent = new Intent("com.lormevio.push.ACCOUT_EXIT");
                            // setPackage limits the broadcast to receivers inside this app.
                            intent.setPackage(SetPwdActivity.this.getPackageName());
                            SetPwdActivity.this.sendBroadcast(intent);
                            SetPwdActivity.this.finish();
                            openActivity(FundHomeActivity.class);
                        }
                    }

                    @Override
                    public void onFailure(int failCode, String message) {
                        super.onFailure(failCode, message);
                        // Code 500 shows the server's own message, and every other failure code
                        // shows a generic friendly error.
                        if (failCode == 500) {
                            showToast(message);
                        } else {
                            showToast(getString(R.string.gjj_friendly_error_toast));
                        }
                    }
                });
    }

    /**
     * fromType should be 0 or 1 to match a branch in the success callback.
     */
    public static Intent createIntent(Context context, int fromType) {
        Intent intent = new Intent(context, SetPwdActivity.class);
        intent.putExtra("FROM_TYPE", fromType);
        return intent;
    }
}
