/*
 * Lets the user bind an account. loadCentres fetches the centres for this businessType and
 * preselects the one whose addressCode came in. selectCentre then fetches that centre's login
 * config, showConfig makes one radio button per login type, and checking a button makes showFields
 * build the inputs and show the captcha image when one is needed. submit runs a pre-login with the
 * collected params and, only when it succeeds, sends the same params to the bind call. onSubmitted
 * turns the bind answer into a cached account, two bus events and the detail screen. config,
 * loginType and inputs are the state these steps share.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lormevio.apiservice.ApiService;
import com.lormevio.apiservice.UserApiService;
import com.lormevio.busevents.AccountChangedEvent;
import com.lormevio.busevents.ChangeAccountEvent;
import com.lormevio.common.EventBus;
import com.lormevio.data.ErrorGuideItem;
import com.lormevio.data.GjjAccountData;
import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.data.SupportOrgs;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.LoginHelpDialog;
import com.lormevio.util.ApiUrls;
import com.lormevio.util.AppUtils;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.JsonUtils;
import com.lormevio.util.PrefsUtils;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 添加公积金/社保账户:选中心,按中心的登录配置填表(可有图形验证码),预登录后提交绑定.
 */
public class AddAccountActivity extends BaseActivity {
    /**
     * Starts from the intent and is replaced by each selected centre; it is sent in the config,
     * captcha and submit requests.
     */
    private String addressCode;
    /**
     * 0 picks the fund title and detail screen, and any other value picks the social security
     * ones; it also filters the centre list.
     */
    private int businessType;
    /**
     * The login type to check first when a config arrives. It is set from the intent, cleared when
     * another centre is picked, and overwritten by showFields with the checked type.
     */
    private String loginType;
    /**
     * Centres matching businessType, in response order; their indexes match the names shown by
     * chooseCentre.
     */
    private final List<SupportOrgs.Org> orgs = new ArrayList<>();
    /**
     * Maps each field key to its input. showFields rebuilds it, and insertion order follows the
     * config, so submit checks and sends fields in display order.
     */
    private final Map<String, EditText> inputs = new LinkedHashMap<>();
    /**
     * Login config of the selected centre; null until the first config arrives.
     */
    private GjjAccountData config;
    private TextView centreTv;
    private RadioGroup typeGroup;
    private LinearLayout fieldsLayout;
    private SimpleDraweeView yzmImage;
    private View helpView;
    private LoginHelpDialog helpDialog;

    public static Intent newIntent(Context context, String cityCode, int businessType) {
        // readIntent reads these extras back under the same keys.
        return new Intent(context, AddAccountActivity.class).putExtra("ADDRESS_CODE", cityCode)
                .putExtra("BUSINESS_TYPE", businessType);
    }

    public static Intent newIntent(Context context, int businessType) {
        // Takes the current city code from AppUtils.
        return newIntent(context, AppUtils.getAddressCode(), businessType);
    }

    /** 引导按钮的 android_param 指定登录方式 */
    public static Intent newIntent(Context context, String addressCode, int businessType, ErrorGuideItem item) {
        return newIntent(context, addressCode, businessType).putExtra("LOGIN_TYPE", item.getAndroid_param());
    }

    @Override
    protected void readIntent(Intent intent) {
        // BaseActivity.onCreate calls this before the body of this class's onCreate runs, so
        // businessType is already set when the title is chosen.
        addressCode = intent.getStringExtra("ADDRESS_CODE");
        businessType = intent.getIntExtra("BUSINESS_TYPE", 0);
        // Null unless the screen was opened through the ErrorGuideItem overload.
        loginType = intent.getStringExtra("LOGIN_TYPE");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(businessType == 0 ? R.string.add_account_fund : R.string.add_account_ss);
        setSupportActionBar(toolbar);
        centreTv = (TextView) findViewById(R.id.tv_centre);
        typeGroup = (RadioGroup) findViewById(R.id.rg_login_type);
        fieldsLayout = (LinearLayout) findViewById(R.id.ll_fields);
        yzmImage = (SimpleDraweeView) findViewById(R.id.iv_yzm);
        helpView = findViewById(R.id.tv_login_help);
        // Fires when showConfig checks a button; each button's tag holds its login type key.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View button = group.findViewById(checkedId);
                if (button != null && button.getTag() != null) showFields((String) button.getTag());
            }
        });
        setOnClickListeners(R.id.tv_centre, R.id.iv_yzm, R.id.tv_login_help, R.id.tv_submit);
        loadCentres();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_centre:
                chooseCentre();
                break;
            case R.id.iv_yzm:
                loadYzm();
                break;
            case R.id.tv_login_help:
                if (helpDialog == null) helpDialog = new LoginHelpDialog(this);
                helpDialog.show(config.helpList);
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    /**
     * The request is bound to DESTROY. It keeps only the centres whose businessType matches,
     * across every province, and adds them to orgs.
     */
    private void loadCentres() {
        RetrofitClient.getInstance().create(ApiService.class).getSupportOrgs("")
                .compose(this.<SupportOrgs>bindUntilEvent(LifecycleEvent.DESTROY))
                .compose(RxSchedulers.<SupportOrgs>applySchedulers())
                .subscribe(new ResponseCallback<SupportOrgs>() {
                    @Override
                    public void onSuccess(SupportOrgs data, String msg) {
                        SupportOrgs.Org selected = null;
                        for (SupportOrgs.Province province : data.list) {
                            for (SupportOrgs.Org org : province.orgs) {
                                if (org.businessType != businessType) continue;
                                orgs.add(org);
                                // If no centre matches the incoming addressCode, nothing is
                                // selected and the user must pick one; if several match, the last
                                // one wins.
                                if (org.addressCode.equals(addressCode)) selected = org;
                            }
                        }
                        if (selected != null) selectCentre(selected);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        showToast(msg);
                    }
                });
    }

    private void chooseCentre() {
        // names and orgs share indexes, so the tapped row maps straight back through
        // orgs.get(which); the list is empty until loadCentres succeeds.
        String[] names = new String[orgs.size()];
        for (int i = 0; i < names.length; i++) names[i] = orgs.get(i).name;
        new AlertDialog.Builder(this).setTitle(R.string.add_account_choose_centre)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A newly picked centre starts on its own first login type, not the one
                        // passed in the intent.
                        loginType = null;
                        selectCentre(orgs.get(which));
                    }
                }).show();
    }

    private void selectCentre(SupportOrgs.Org org) {
        addressCode = org.addressCode;
        centreTv.setText(org.name);
        // Uses the raw-JSON UiCallback. Code 1 means success, and the results entry is read as
        // text and parsed by Gson into GjjAccountData.
        RetrofitClient.getInstance().create(ApiService.class).getLoginConfig(addressCode, businessType)
                .enqueue(new UiCallback() {
                    @Override
                    void onResult(JSONObject json) {
                        if (JsonUtils.optInt(json, "code", 0) != 1) {
                            showToast(JsonUtils.optString(json, "desc"));
                        } else {
                            showConfig(new Gson().fromJson(json.optString("results"), GjjAccountData.class));
                        }
                    }
                });
    }

    /** 原始 JSON 回应在主线程交给 onResult,出错时提示 */
    private abstract class UiCallback implements Callback<ResponseBody> {
        abstract void onResult(JSONObject json);

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // Any exception while reading, including a missing body on an error response, leaves
            // body null.
            String body = null;
            try {
                body = response.body().string();
            } catch (Exception ignored) {
            }
            final JSONObject json = JsonUtils.parseObject(body);
            // The loading dialog is hidden on every outcome, and both onResult and the toast run
            // on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    if (json == null) {
                        showToast(R.string.gjj_server_have_question);
                    } else {
                        onResult(json);
                    }
                }
            });
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    showToast(R.string.gjj_server_have_question);
                }
            });
        }
    }

    private void showConfig(GjjAccountData data) {
        config = data;
        // The help entry is hidden when the config has no help items.
        helpView.setVisibility(CommonUtils.isEmpty(data.helpList) ? View.GONE : View.VISIBLE);
        // Old buttons go first. With no login types the group stays empty and no fields are built,
        // so submit keeps refusing.
        typeGroup.removeAllViews();
        if (CommonUtils.isEmpty(data.loginTypes)) return;
        // Defaults to the first type, and a type equal to loginType overrides it. Example: with
        // types [A, B], loginType B checks B, while loginType null or C checks A.
        String checked = data.loginTypes.get(0).type;
        for (GjjAccountData.LoginType type : data.loginTypes) {
            if (type.type.equals(loginType)) checked = type.type;
        }
        for (GjjAccountData.LoginType type : data.loginTypes) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setText(type.name);
            button.setTag(type.type);
            typeGroup.addView(button);
            // check runs after addView, so the listener can find the button by its id and call
            // showFields for it.
            if (type.type.equals(checked)) typeGroup.check(button.getId());
        }
    }

    private void showFields(String type) {
        loginType = type;
        fieldsLayout.removeAllViews();
        inputs.clear();
        // The captcha shows if the config asks for it or if any field of this type has the key
        // yzm.
        boolean yzm = config.needYzm;
        for (GjjAccountData.LoginType loginType : config.loginTypes) {
            if (!loginType.type.equals(type)) continue;
            for (GjjAccountData.Field field : loginType.fields) {
                EditText input = new EditText(this);
                input.setHint(field.hint);
                input.setInputType(field.secret ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                        : InputType.TYPE_CLASS_TEXT);
                fieldsLayout.addView(input);
                // If one type repeats a key, the later input replaces the earlier one in the map,
                // so only the last input with that key is sent.
                inputs.put(field.key, input);
                yzm |= "yzm".equals(field.key);
            }
        }
        yzmImage.setVisibility(yzm ? View.VISIBLE : View.GONE);
        if (yzm) loadYzm();
    }

    private void loadYzm() {
        // addressCode is appended straight after the base URL. Plus signs in the token become %2b
        // so they are not read as spaces in the query, and the random rn makes each URL distinct,
        // so a tap fetches a new image rather than a cached one.
        yzmImage.setImageURI(ApiUrls.getInstance().getYzmImageUrl() + addressCode + "&appId=" + AppUtils.getString("appId")
                + "&accessToken=" + AppUtils.getString("accessToken").replace("+", "%2b")
                + "&businessType=" + businessType + "&rn=" + Math.random());
    }

    private void submit() {
        // Both are set only once a centre's config and fields are shown; the toast asks the user
        // to choose a centre.
        if (config == null || inputs.isEmpty()) {
            showToast(getString(R.string.add_account_choose_centre));
            return;
        }
        final Map<String, String> params = new LinkedHashMap<>();
        params.put("addressCode", addressCode);
        params.put("businessType", String.valueOf(businessType));
        params.put("loginType", loginType);
        for (Map.Entry<String, EditText> entry : inputs.entrySet()) {
            String value = entry.getValue().getText().toString().trim();
            // Stops at the first blank field in display order and uses its hint as the message.
            if (StringUtils.isBlank(value)) {
                showToast(entry.getValue().getHint().toString());
                return;
            }
            // Only the key password is passed through AppUtils.encode; every other value is sent
            // as trimmed text.
            params.put(entry.getKey(), "password".equals(entry.getKey()) ? AppUtils.encode(value, false) : value);
        }
        // Loading stays up through both requests. A pre-login failure hides it; otherwise
        // UiCallback hides it after the bind call.
        showLoading();
        final UserApiService api = RetrofitClient.getInstance().create(UserApiService.class);
        api.accountPreLogin(params)
                .compose(this.<GjjAccountData>bindUntilEvent(LifecycleEvent.DESTROY))
                .compose(RxSchedulers.<GjjAccountData>applySchedulers())
                .subscribe(new ResponseCallback<GjjAccountData>() {
                    @Override
                    public void onSuccess(GjjAccountData data, String msg) {
                        // The bind call reuses the same params and runs only after the pre-login
                        // succeeds.
                        api.submitAddAccount(params).enqueue(new UiCallback() {
                            @Override
                            void onResult(JSONObject json) {
                                onSubmitted(json);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        hideLoading();
                        showToast(msg);
                    }
                });
    }

    /** 绑定成功:存入账户缓存,通知首页与详情页,打开该账户详情 */
    private void onSubmitted(JSONObject json) {
        // Code 1 is success. Any other code shows desc, and -2222 also reloads the captcha image.
        int code = JsonUtils.optInt(json, "code", 0);
        if (code != 1) {
            showToast(JsonUtils.optString(json, "desc"));
            if (code == -2222) loadYzm();
            return;
        }
        JSONObject results = json.optJSONObject("results");
        GjjDefaultUserData.AccountInfoEntity account = new GjjDefaultUserData.AccountInfoEntity();
        account.caccount = results.optString("caccount");
        account.caddressCode = addressCode;
        account.businessType = businessType;
        // The new entry is appended to the ACCOUNT_INFO list in prefs; a missing list starts
        // empty.
        List<GjjDefaultUserData.AccountInfoEntity> accounts = PrefsUtils.getList("ACCOUNT_INFO", GjjDefaultUserData.AccountInfoEntity.class);
        if (accounts == null) accounts = new ArrayList<>();
        accounts.add(account);
        PrefsUtils.putList("ACCOUNT_INFO", accounts);
        // Both events go out after the list is saved; ChangeAccountEvent carries the new account's
        // type, number and centre.
        EventBus.getInstance().post(new AccountChangedEvent());
        EventBus.getInstance().post(new ChangeAccountEvent(businessType, account.caccount, addressCode));
        String idNumber = results.optString("idNumber"), realName = results.optString("realName");
        // businessType 0 opens FundQueryActivity's detail screen and any other value opens
        // SsQueryActivity's; finish then removes this screen.
        startActivity(businessType == 0
                ? FundQueryActivity.buildDetailIntent(this, account.caccount, addressCode, businessType, idNumber, realName, true)
                : SsQueryActivity.buildDetailIntent(this, account.caccount, addressCode, businessType, idNumber, realName, true));
        finish();
    }
}
