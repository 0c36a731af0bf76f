/*
 * Shows one social-security account's balance header and detail list, fetched through
 * DetailApiService, together with a two-column grid of recommended items and, on request, a popup
 * ad. parseIntent fills accountId, cityCode and businessType, and every request reads them; a
 * ChangeAccountEvent can replace them and reload. loadAccountData stores the result in
 * accountModel, and forceRefresh needs that model: it picks a maintenance dialog, the yzm dialog
 * or a direct forceFlush. forceFlush opens progressDialog and sends a long-timeout request. Its
 * response code picks a handler, and every branch closes the dialog, either directly or through
 * loadAccountData(true).
 */
package com.lormevio.funds;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import com.lormevio.adapter.AccountDetailAdapter;
import com.lormevio.adapter.AdItemAdapter;
import com.lormevio.apiservice.DetailApiService;
import com.lormevio.busevents.AccountChangedEvent;
import com.lormevio.busevents.AccountRefreshEvent;
import com.lormevio.busevents.ChangeAccountEvent;
import com.lormevio.common.Analytics;
import com.lormevio.common.BalanceAnimator;
import com.lormevio.common.EventBus;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.common.log.ErrorReporter;
import com.lormevio.data.ErrorGuideItem;
import com.lormevio.data.GjjAccountDetailModel;
import com.lormevio.data.GjjAccountModel;
import com.lormevio.data.GjjHomeEntryItemData;
import com.lormevio.data.GroupModel;
import com.lormevio.data.PopupModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.net.ApiClient;
import com.lormevio.promo.HomeAdvertisementManager;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.LoginGuideDialog;
import com.lormevio.ui.picker.ItemClickListener;
import com.lormevio.ui.dialog.AccountUpdateDialog;
import com.lormevio.ui.dialog.LoadingDialog;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.util.AppUtils;
import com.lormevio.util.ApiUrls;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.DateUtil;
import com.lormevio.util.EntryJumper;
import com.lormevio.util.JsonUtils;
import com.lormevio.util.NumberUtils;
import com.lormevio.util.PopupHelper;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A swipe-down on mRefreshSrl calls onRefresh, which reloads with isRefreshForce false, so no
 * progress dialog is involved in that path.
 */
public class SsQueryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The account id is appended to this prefix, so each account keeps its own last-shown date in
     * AppUtils storage.
     */
    private static final String REFRESH_DIALOG_CHECK_KEY = "LAST_NEED_REFRESH_DIALOG_TIME";
    /**
     * These views are bound by ButterKnife.bind in initViews and stay null until then, so nothing
     * that touches them may run earlier in onCreate.
     */
    @BindView(R.id.rl_data)
    RelativeLayout mDataRl;
    @BindView(R.id.tv_real_name)
    TextView mRealNameTv;
    @BindView(R.id.iv_force_refresh)
    ImageView mForceRefresh;
    @BindView(R.id.tv_deposite_company)
    TextView mDepositeComTv;
    @BindView(R.id.tv_unit)
    TextView mUnitTv;
    @BindView(R.id.iv_ss_maintain)
    ImageView mSsMaintainIv;
    @BindView(R.id.tv_update_time)
    TextView mUpdateTimeTv;
    @BindView(R.id.tv_balance_name)
    TextView mBalanceNameTv;
    @BindView(R.id.tv_balance)
    TextView mBalanceTv;
    @BindView(R.id.tv_every_balance)
    TextView mEveryBalanceTv;
    @BindView(R.id.tv_account)
    TextView mAccountTv;
    @BindView(R.id.iv_down)
    ImageView mIconDownIv;
    @BindView(R.id.rl_detail_data)
    RelativeLayout mDetailDataRl;
    @BindView(R.id.rv_ss_detail)
    RecyclerView mSsDetailRv;
    @BindView(R.id.rl_si_ad)
    RecyclerView mSsAdRv;
    @BindView(R.id.srl_query_refresh)
    SwipeRefreshLayout mRefreshSrl;

    //yzm dialog ui
    private Dialog yzmDialog;
    /**
     * The dialog and its widgets are created on the first showYzmDialog call and reused after
     * that.
     */
    private EditText yzmInput;
    private SimpleDraweeView yzmImage;
    private TextView yzmSubmit;
    /**
     * Shown by forceFlush and closed by whichever branch handles that request's outcome.
     */
    private LoadingDialog progressDialog;

    /**
     * Created once, the first time checkRefreshDialog decides to show it; later calls reuse the
     * same instance and listener.
     */
    private AccountUpdateDialog accountUpdateDialog;
    private AccountDetailAdapter detailAdapter;
    private AdItemAdapter adAdapter;
    private BalanceAnimator balanceAnimator;

    /**
     * Null until the first successful load; forceRefresh returns early while it is null, and
     * showAccountDetail reads maintainflag from it, so onSuccess assigns it before calling
     * showAccountDetail.
     */
    private GjjAccountModel accountModel;
    /**
     * Holds the latest force-refresh request so cancelling the progress dialog can cancel it; each
     * forceFlush call replaces it.
     */
    private Call<ResponseBody> forceFlushCall;
    /**
     * Bound to the main looper, so the delayed background change in onClick runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String accountId;
    private String cityCode;
    /**
     * The initializer only survives when there is no intent; parseIntent otherwise overwrites it,
     * using 0 when the extra is absent.
     */
    private int businessType = 1;
    private String idNumber;
    private String realName;
    /**
     * Set from the intent; only buildDetailIntent can put true here.
     */
    private boolean needPopupDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // parseIntent must run before the loads because every request reads the ids it sets, and
        // initViews must run before loadAccountData because that touches mRefreshSrl and
        // progressDialog.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_query);
        parseIntent(getIntent());
        initViews();
        loadAccountData(false);
        loadSsAd();
        if (needPopupDialog) {
            loadPopupAd();
        }
        // The four ids listed here are the cases handled in onClick below.
        setOnClickListeners(new int[]{R.id.iv_add_ss, R.id.iv_back, R.id.iv_down, R.id.iv_force_refresh});
    }

    /**
     * Missing string extras leave the fields null and a missing popup flag leaves it false, so an
     * intent from buildAccountIntent never triggers loadPopupAd.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            accountId = intent.getStringExtra("PARAM_USER_ACCOUNT_ID");
            cityCode = intent.getStringExtra("PARAM_USER_CITY_CODE");
            businessType = intent.getIntExtra("PARAM_DEFAULT_BUSINESS_TYPE", 0);
            idNumber = intent.getStringExtra("PARAM_ID_NUMBER");
            realName = intent.getStringExtra("PARAM_REAL_NAME");
            needPopupDialog = intent.getBooleanExtra("PARAM_NEED_DIALOG", false);
        }
    }

    private void initViews() {
        ButterKnife.bind(this);
        mRefreshSrl.setOnRefreshListener(this);
        mRefreshSrl.setColorSchemeResources(R.color.blue_509dfc);
        progressDialog = new LoadingDialog(this, R.style.gjjProgressDialog);
        // Cancelling the loading dialog cancels the pending force-refresh call; that call's
        // onFailure then sees isCanceled and shows the in-progress toast instead of reporting an
        // error.
        progressDialog.setOnCancelListener(new LoadingDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                forceFlushCall.cancel();
            }
        });
        mSsDetailRv.setLayoutManager(new LinearLayoutManager(this));
        mSsDetailRv.setNestedScrollingEnabled(false);
        detailAdapter = new AccountDetailAdapter(this);
        mSsDetailRv.setAdapter(detailAdapter);
        // The clicked item's records are serialized to JSON and passed with businessType and the
        // item's title to QueryDetailActivity.
        detailAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<GjjAccountDetailModel>() {
            @Override
            public void onItemClick(GjjAccountDetailModel item) {
                String json = JsonUtils.toJson(item.records);
                Intent intent = QueryDetailActivity.createIntent(SsQueryActivity.this, json, businessType, item.title);
                startActivity(intent);
            }
        });

        // Recommended items are laid out two per row.
        mSsAdRv.setLayoutManager(new GridLayoutManager(mContext, 2));
        mSsAdRv.setNestedScrollingEnabled(false);
        adAdapter = new AdItemAdapter();
        mSsAdRv.setAdapter(adAdapter);
        adAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel item) {
                // The item's statId is logged before EntryJumper opens the target, so every click
                // is counted even if the jump fails.
                Analytics.onEvent(mContext, item.statId);
                EntryJumper.jump(mActivity, item);
            }
        });
        balanceAnimator = new BalanceAnimator();
    }

    /**
     * isRefreshForce is true only when called from a successful forceFlush; it means
     * progressDialog is still open and must be closed here on every outcome.
     */
    private void loadAccountData(final boolean isRefreshForce) {
        // With no network no request is sent: the spinner stops, the forced dialog is closed and a
        // toast is shown.
        if (!isNetworkConnected()) {
            mRefreshSrl.setRefreshing(false);
            if (isRefreshForce) {
                progressDialog.dismissLoading();
            }
            showToast(R.string.gjj_network_not_connected);
        } else {
            mRefreshSrl.setRefreshing(true);
            // The request is tied to the DESTROY lifecycle event through bindUntilEvent, and
            // RxSchedulers.applySchedulers sets the threads it runs on.
            RetrofitClient.getInstance().create(DetailApiService.class).getAccountData(businessType, accountId, cityCode)
                    .compose(RxSchedulers.applySchedulers())
                    .compose(this.<GjjAccountModel>bindUntilEvent(LifecycleEvent.DESTROY))
                    .subscribe(new ResponseCallback<GjjAccountModel>() {
                        @Override
                        public void onSuccess(GjjAccountModel result, String msg) {
                            mRefreshSrl.setRefreshing(false);
                            accountModel = result;
                            boolean isNeedFlush = accountModel.isNeedFlush;
                            final List<GjjAccountDetailModel> list = accountModel.list;
                            if (isRefreshForce) {
                                // In the forced case the success toast and the screen update wait
                                // until the loading dialog has finished closing.
                                progressDialog.dismissWithCallback(new LoadingDialog.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        showToast(getString(R.string.gjj_refresh_successs));
                                        if (CommonUtils.isNotEmpty(list)) {
                                            showAccountDetail(list.get(0));
                                            setDetailList(list);
                                        }
                                    }
                                });
                            } else {
                                if (CommonUtils.isNotEmpty(list)) {
                                    showAccountDetail(list.get(0));
                                    setDetailList(list);
                                }
                            }
                            // Runs right away in both cases and does not wait for the dismiss
                            // callback.
                            checkRefreshDialog(isNeedFlush);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            super.onFailure(code, msg);
                            if (isRefreshForce) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismissLoading();
                                }
                            }
                            mRefreshSrl.setRefreshing(false);
                            if (code == -1) {
                                mRealNameTv.setText("社保详情");
                                mUnitTv.setVisibility(View.GONE);
                                showToast(msg);
                            }
                        }
                    });
        }
    }

    private void loadSsAd() {
        // The slot key is fixed; the returned contents fill the ad grid, and failures get only
        // ResponseCallback's default handling.
        RetrofitClient.getInstance().create(DetailApiService.class).getSsAd("si_detail_loan_recommend")
                .compose(RxSchedulers.applySchedulers())
                .compose(this.<GroupModel>bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ResponseCallback<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel result, String msg) {
                        List<UniversalModel> list = result.contents;
                        adAdapter.setData(list);
                    }
                });
    }

    /**
     * Fills the header from one detail entry; any empty text field is shown as "--".
     */
    private void showAccountDetail(GjjAccountDetailModel model) {
        mUnitTv.setVisibility(View.VISIBLE);
        mRealNameTv.setText(StringUtils.isBlank(model.crealname) ? "账户明细" : model.crealname);
        String updateTimeInfo = (TextUtils.isEmpty(model.balUpdateDate) ? "--" : model.balUpdateDate) + "更新";
        mUpdateTimeTv.setText(updateTimeInfo);
        // For example, with an empty cstate and a title "A" the label becomes "A保险余额／ --", and the
        // trailing "--" is the part highlighted below.
        String balanceName = String.format(Locale.US, "%s %s", model.title + "保险余额／", (TextUtils.isEmpty(model.cstate) ? "--" : model.cstate));
        // The highlighted text is the same cstate-or-"--" value used inside balanceName, so the
        // highlight matches that part of the string.
        SpannableStringBuilder sb = StringUtils.highlightPattern(LormevioFund.getInstance(), balanceName, TextUtils.isEmpty(model.cstate) ? "--" : model.cstate, R.color.blue_499cfc, R.dimen.gjj_ts_smaller);
        mBalanceNameTv.setText(sb);
        mBalanceTv.setText(TextUtils.isEmpty(model.cbalance) ? "--" : model.cbalance);
        String perBalance = (TextUtils.isEmpty(model.cpay) ? "--" : model.cpay) + "元";
        mEveryBalanceTv.setText(perBalance);
        mDepositeComTv.setText(TextUtils.isEmpty(model.cworkunitname) ? "--" : model.cworkunitname);
        mAccountTv.setText(TextUtils.isEmpty(model.caccount) ? "--" : model.caccount);
        // The same maintainflag also decides, in forceRefresh, whether a refresh is allowed.
        if (accountModel.maintainflag) {
            mForceRefresh.setImageResource(R.drawable.icon_not_refresh);
            mSsMaintainIv.setVisibility(View.VISIBLE);
        } else {
            mForceRefresh.setImageResource(R.drawable.icon_refresh);
            mSsMaintainIv.setVisibility(View.GONE);
        }

        // -1 marks a balance that could not be parsed
        if (NumberUtils.parseFloat(model.cbalance) != -1.0) {
            balanceAnimator.animate(mBalanceTv, 1200L, Float.valueOf(model.cbalance));
        }
    }

    private void setDetailList(List<GjjAccountDetailModel> list) {
        detailAdapter.setData(list);
    }

    /**
     * Only runs when the server sets isNeedFlush; with no stored date for this account the dialog
     * is shown.
     */
    private void checkRefreshDialog(boolean isNeedFlush) {
        if (isNeedFlush) {
            // the update dialog is shown at most once a day per account
            String lastTime = AppUtils.getString(REFRESH_DIALOG_CHECK_KEY + accountId);
            boolean isNeedFlushDialog = true;
            if (!StringUtils.isBlank(lastTime)) {
                // Both dates are day-formatted, so the difference is a whole number of days in
                // milliseconds: yesterday gives 86400000 / 86400000 = 1 and the dialog shows,
                // while today gives 0 and it does not.
                isNeedFlushDialog = DateUtil.getTimeDiff("yyyy-MM-dd",
                        lastTime, DateUtil.formatDate(new Date(), "yyyy-MM-dd")) / 86400000L >= 1;
            }
            if (isNeedFlushDialog) {
                // Today's date is saved before the dialog appears, so cancelling it still
                // suppresses it for the rest of the day.
                AppUtils.putString(REFRESH_DIALOG_CHECK_KEY + accountId, DateUtil.formatNow("yyyy-MM-dd"));
                if (accountUpdateDialog == null) {
                    accountUpdateDialog = new AccountUpdateDialog();
                    accountUpdateDialog.setOnUpdateListener(new AccountUpdateDialog.OnUpdateListener() {

                        @Override
                        public void onCancel() {
                            accountUpdateDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            // Confirm starts the same forceRefresh used by the refresh icon, then
                            // closes the dialog.
                            forceRefresh();
                            accountUpdateDialog.dismiss();
                        }

                    });
                }
                accountUpdateDialog.show(getSupportFragmentManager(), "layout_loan_item");
            }
        }
    }

    /**
     * Uses the loaded model to choose the path: under maintenance a dialog offers a push reminder,
     * otherwise the yzm dialog is shown when needYzm is set, or forceFlush runs with an empty yzm.
     */
    private void forceRefresh() {
        if (accountModel == null) return; // nothing loaded yet
        if (accountModel.maintainflag) {
            String info = accountModel.addressName + "网点官网维护中,恢复正常后将推送通知您";
            // A non-empty maintainhint replaces the default text, which is built from addressName.
            showMaintainDialog(!TextUtils.isEmpty(accountModel.maintainhint) ?
                    accountModel.maintainhint + "," + "恢复正常后将推送通知您" : info);
        } else {
            if (accountModel.needYzm) {
                showYzmDialog(cityCode);
            } else {
                forceFlush("");
            }
        }
    }

    /**
     * The captcha image URL is built from the base URL, the given city code, appId, token and
     * businessType.
     */
    private void showYzmDialog(String cityCode) {
        final StringBuilder urlBuilder = new StringBuilder();
        String appId = AppUtils.getString("appId");
        String token = AppUtils.getString("accessToken");
        urlBuilder.append(ApiUrls.getInstance().getYzmImageUrl());
        urlBuilder.append(cityCode);
        urlBuilder.append("&appId=").append(appId);
        // A literal plus sign in a query string would be read as a space, so each "+" in the token
        // is written as "%2b".
        urlBuilder.append("&accessToken=").append(token.replaceAll("\\+", "%2b"));
        urlBuilder.append("&businessType=").append(String.valueOf(businessType));

        // The view lookups and the text watcher are attached once; the watcher enables submit only
        // when the trimmed input is non-empty, so input of only spaces keeps it disabled.
        if (null == yzmDialog) {
            yzmDialog = new Dialog(this, R.style.gjjProgressDialog);
            yzmDialog.setCancelable(true);
            yzmDialog.setContentView(R.layout.dialog_yzm_input);
            yzmInput = (EditText) yzmDialog.findViewById(R.id.input_edittxt);

            yzmImage = (SimpleDraweeView) yzmDialog.findViewById(R.id.input_yzm);


            yzmSubmit = (TextView) yzmDialog.findViewById(R.id.gjj_login_submit);
            yzmInput.addTextChangedListener(new SimpleTextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().trim().length() > 0) {
                        yzmSubmit.setClickable(true);
                        yzmSubmit.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
                        yzmSubmit.setTextColor(ContextCompat.getColor(SsQueryActivity.this, R.color.gjj_white));
                    } else {
                        yzmSubmit.setClickable(false);
                        yzmSubmit.setTextColor(ContextCompat.getColor(SsQueryActivity.this, R.color.gjj_login_submit_disabled_color));
                        yzmSubmit.setBackgroundResource(R.drawable.gjj_login_submit_disabled);
                    }
                }
            });
        }

        // The button listeners are set again on every call and replace the earlier ones; submit
        // closes the dialog and sends the raw, untrimmed text to forceFlush.
        yzmDialog.findViewById(R.id.gjj_login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yzmDialog != null && yzmDialog.isShowing()) {
                    yzmDialog.dismiss();
                }
                forceFlush(yzmInput.getText().toString());
            }
        });
        yzmDialog.findViewById(R.id.gjj_login_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yzmDialog != null && yzmDialog.isShowing()) {
                    yzmDialog.dismiss();
                }
            }
        });

        // An already showing dialog is left untouched; otherwise the input is cleared, which fires
        // the watcher and disables submit until something is typed.
        if (!yzmDialog.isShowing()) {
            yzmInput.setText("");
            yzmImage.setVisibility(View.VISIBLE);
            // the random "rn" parameter forces a fresh captcha image
            yzmImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    yzmImage.setImageURI(Uri.parse(urlBuilder.toString() + "&rn=" + Math.random()));
                }
            });
            yzmImage.setImageURI(Uri.parse(urlBuilder.toString() + "&rn=" + Math.random()));
            yzmDialog.show();
        }
    }

    /**
     * The positive button closes the dialog and registers an "add" reminder for the activity's
     * current cityCode and businessType.
     */
    private void showMaintainDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定(推送)", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        pushNotifyState(cityCode, String.valueOf(businessType), "add");
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * The parameters shadow the fields of the same names; businessType arrives here already
     * converted to a string.
     */
    private void pushNotifyState(final String cityCode, final String businessType, String operate) {
        RetrofitClient.getInstance().create(DetailApiService.class).getNotifyState(cityCode, businessType, operate)
                .compose(RxSchedulers.applySchedulers())
                .compose(this.<String>bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result, String msg) {
                        showToast("提醒设置成功");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        showToast(R.string.gjj_friendly_error_toast);
                    }
                });
    }

    /**
     * The phone is read from local storage, and the same name, id number and phone are passed to
     * both the request and the ad display.
     */
    private void loadPopupAd() {
        DetailApiService service = RetrofitClient.getInstance().create(DetailApiService.class);
        final String phone = AppUtils.getString("LOCAL_USER_PHONE_KEY");
        service.getPopupAd(realName, businessType, phone, idNumber)
                .compose(RxSchedulers.applySchedulers())
                .compose(this.<PopupModel>bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ResponseCallback<PopupModel>() {
                    @Override
                    public void onSuccess(PopupModel result, String msg) {
                        HomeAdvertisementManager.showBoundAdvertisement(SsQueryActivity.this, getSupportFragmentManager(), result.image, realName, idNumber, phone);
                    }

                });
    }


    /**
     * Clicks on the ids registered in onCreate arrive here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_force_refresh:
                forceRefresh();
                break;
            case R.id.iv_down:
                // When the detail panel is visible and about to collapse, the all-corner
                // background is applied 300 ms later so the collapse runs first; when it is
                // hidden, the top-only background is applied at once before it expands.
                if (mDetailDataRl.getVisibility() == View.VISIBLE) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mDataRl.setBackgroundResource(R.drawable.bg_white_corner_5dp);
                        }
                    }, 300);
                } else {
                    mDataRl.setBackgroundResource(R.drawable.bg_white_5r_top);
                }
                // PopupHelper.toggle flips the panel's visibility, and mIconDownIv is passed along
                // with it.
                PopupHelper.create(this, mDetailDataRl, mIconDownIv, 122).toggle();
                break;
            case R.id.iv_add_ss:
                startActivity(AddAccountActivity.newIntent(this, businessType));
                break;
            default:
                break;
        }
    }

    /**
     * Sends the server-side refresh for the current account with the given yzm, which is empty
     * when no captcha is needed.
     */
    private void forceFlush(final String yzm) {
        progressDialog.showLoading();
        // Copies of the shared OkHttp client and Retrofit instance get 120-second connect and read
        // timeouts, so only this request waits longer and the shared instances stay as they were.
        OkHttpClient client = ApiClient.getInstance().getClient()
                .newBuilder()
                .connectTimeout(120L, TimeUnit.SECONDS)
                .readTimeout(120L, TimeUnit.SECONDS)
                .build();
        forceFlushCall = RetrofitClient.getInstance()
                .getRetrofit().newBuilder().client(client).build()
                .create(DetailApiService.class)
                .getForceFlushNew(cityCode, String.valueOf(businessType), accountId, yzm);
        // Retrofit delivers these callbacks on the Android main thread, so the dialogs and toasts
        // here run on the UI thread.
        forceFlushCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body throws here and lands in the catch block, which closes the
                    // dialog and shows the generic toast.
                    JSONObject json = JsonUtils.parseObject(response.body().string());
                    if (json != null) {
                        // A missing code becomes Integer.MIN_VALUE and falls into the final else
                        // branch.
                        int code = JsonUtils.optInt(json, "code", Integer.MIN_VALUE);
                        String msg = JsonUtils.optString(json, "desc");
                        // On success, both account events are posted and the data is reloaded with
                        // isRefreshForce true, which closes the progress dialog.
                        if (code == 1) {
                            EventBus.getInstance().post(new AccountChangedEvent());
                            EventBus.getInstance().post(new AccountRefreshEvent());
                            loadAccountData(true);
                        } else if (code == -1111) {
                            // Each of these three handlers closes the progress dialog first.
                            handleChangedPassword(msg, json);
                        } else if (-1150 == code || -1151 == code) {
                            handleErrorGuide(json, code);
                        } else if (-2222 == code) {
                            handleSpecialCode(json);
                        } else {
                            progressDialog.dismissLoading();
                            showToast(msg, R.string.gjj_friendly_error_toast);
                        }
                    } else {
                        progressDialog.dismissLoading();
                        showToast(R.string.gjj_friendly_error_toast);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismissLoading();
                    showToast(R.string.gjj_friendly_error_toast);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismissLoading();
                // Cancellation comes from the progress dialog's cancel listener; only other
                // failures are reported to ErrorReporter.
                if (call.isCanceled()) {
                    showToast("请求处理中......");
                } else {
                    showToast(R.string.gjj_server_have_question);
                    ErrorReporter.report(t.getMessage());
                }
            }
        });
    }

    /**
     * The toast is shown before parsing, so a response without results.accountInfo still shows it;
     * the JSONException is then only logged.
     */
    private void handleChangedPassword(String msg, JSONObject json) {
        progressDialog.dismissLoading();
        showToast(msg, "您的密码已修改，请重新绑定!");
        try {
            JSONObject accountInfo = json.getJSONObject("results")
                    .getJSONObject("accountInfo");
            String addressCode = accountInfo.optString("addressCode");
            // The local businessType shadows the field and comes from the response, and it is
            // passed to AddAccountActivity together with addressCode.
            int businessType = accountInfo.optInt("businessType");
            if (TextUtils.isEmpty(addressCode)) {
                showToast("未获取到城市代号!");
            } else {
                startActivity(AddAccountActivity.newIntent(this, addressCode, businessType));
                finish();
                EventBus.getInstance().post(new AccountChangedEvent());
            }
        } catch (JSONException e) {
            Log.e("FundQueryActivity", e.toString());
        }
    }

    /**
     * Builds a guide dialog from results.errorguide: its title, content and button list; without
     * errorguide nothing is shown after the progress dialog closes.
     */
    private void handleErrorGuide(JSONObject json, int code) {
        progressDialog.dismissLoading();
        final LoginGuideDialog guideDialog = new LoginGuideDialog<>(SsQueryActivity.this);
        try {
            JSONObject results = json.getJSONObject("results");
            if (results != null) {
                final JSONObject errorguide = results.optJSONObject("errorguide");
                final String addressCode = results.optString("addressCode");
                final int businessType = results.optInt("businessType");
                if (errorguide != null) {
                    guideDialog.setTitle(errorguide.optString("ctitle"));
                    guideDialog.setContent(errorguide.optString("ccontent"));
                    guideDialog.setItems(JsonUtils.parseList(errorguide.optString("btnlist"), ErrorGuideItem.class));

                    // Code -1150 sends the picked button to AddAccountActivity and closes this
                    // screen; code -1151 turns the button into an entry item and opens it through
                    // EntryJumper.
                    final boolean needAddAccount = -1150 == code;
                    guideDialog.setListener(new ItemClickListener<ErrorGuideItem>() {
                        @Override
                        public void onItemPicked(View view, ErrorGuideItem item) {
                            if (needAddAccount) {
                                Intent intent = AddAccountActivity.newIntent(SsQueryActivity.this, addressCode, businessType, item);
                                startActivity(intent);
                                finish();
                            } else {
                                GjjHomeEntryItemData entryItemData = new GjjHomeEntryItemData();
                                entryItemData.setType(item.getCbtntype());
                                entryItemData.setTarget(item.getAndroid_btnurl());
                                entryItemData.setTitle(item.getCbtnname());
                                entryItemData.setAndroid_param(item.getAndroid_param());
                                EntryJumper.jump(SsQueryActivity.this, null, entryItemData);
                            }
                            // Posted for both codes after the picked action has been started.
                            EventBus.getInstance().post(new AccountChangedEvent());
                        }
                    });
                    guideDialog.toggle();
                }
            }
        } catch (JSONException e) {
            Log.e("FundQueryActivity", e.toString());
        }
    }

    /**
     * Reopens the yzm dialog for the response's addressCode; when results is absent optJSONObject
     * returns null, and the resulting exception is caught and logged.
     */
    private void handleSpecialCode(JSONObject json) {
        progressDialog.dismissLoading();
        try {
            JSONObject results = json.optJSONObject("results");
            String addressCode = results.optString("addressCode");
            if (TextUtils.isEmpty(addressCode)) {
                showToast("未获取到城市代号!");
            } else {
                showYzmDialog(addressCode);
            }
        } catch (Exception e) {
            Log.e("FundQueryActivity", e.toString());
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context; no id number, name or
     * popup flag is set, so no popup ad is loaded.
     */
    public static Intent buildAccountIntent(Context context, String accountId, String cityCode, int businessType) {
        Intent intent = new Intent(context, SsQueryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PARAM_USER_ACCOUNT_ID", accountId);
        intent.putExtra("PARAM_USER_CITY_CODE", cityCode);
        intent.putExtra("PARAM_DEFAULT_BUSINESS_TYPE", businessType);
        return intent;
    }

    /**
     * Same as buildAccountIntent, but also carries the data loadPopupAd sends and the flag that
     * turns it on.
     */
    public static Intent buildDetailIntent(Context context, String accountId, String cityCode, int businessType,
                                           String idNumber, String realName, boolean needPopupDialog) {
        Intent intent = new Intent(context, SsQueryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PARAM_USER_ACCOUNT_ID", accountId);
        intent.putExtra("PARAM_USER_CITY_CODE", cityCode);
        intent.putExtra("PARAM_DEFAULT_BUSINESS_TYPE", businessType);
        intent.putExtra("PARAM_NEED_DIALOG", needPopupDialog);
        intent.putExtra("PARAM_ID_NUMBER", idNumber);
        intent.putExtra("PARAM_REAL_NAME", realName);
        return intent;
    }


    @Override
    public void onRefresh() {
        loadAccountData(false);
    }

    /**
     * A business type of -1 or an empty id or city code keeps the current value, so an event can
     * change only some fields before the reload.
     */
    @Subscribe
    public void onChangeAccountEvent(ChangeAccountEvent event) {
        if (event.getBusinessType() != -1) {
            businessType = event.getBusinessType();
        }
        if (!TextUtils.isEmpty(event.getAccountId())) {
            accountId = event.getAccountId();
        }
        if (!TextUtils.isEmpty(event.getCityCode())) {
            cityCode = event.getCityCode();
        }
        loadAccountData(false);
    }
}
