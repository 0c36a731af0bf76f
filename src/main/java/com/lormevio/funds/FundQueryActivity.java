/*
 * Shows one housing fund account for a business type, lets the user force the server to refresh
 * it, and pages through loan ads below it. onCreate reads the intent, binds the views, and calls
 * loadAccount. loadAccount stores the server model in accountModel, then refreshAccountViews picks
 * the list entry to show and fillAccountDetail writes it to the screen. forceRefresh needs a
 * loaded accountModel; it routes to a maintenance alert, the yzm captcha dialog, or
 * requestForceFlush. A successful flush reloads through loadAccount(true), which also closes the
 * shared progressDialog. The ad pager, its dot row and updateDotIndicator all read the same list
 * from loadDetailAds.
 */
package com.lormevio.funds;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import com.lormevio.apiservice.DetailApiService;
import com.lormevio.busevents.AccountChangedEvent;
import com.lormevio.busevents.AccountRefreshEvent;
import com.lormevio.busevents.ChangeAccountEvent;
import com.lormevio.common.Analytics;
import com.lormevio.common.BalanceAnimator;
import com.lormevio.common.EventBus;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.common.log.ErrorReporter;
import com.lormevio.data.DetailAdModel;
import com.lormevio.data.ErrorGuideItem;
import com.lormevio.data.GjjAccountDetailModel;
import com.lormevio.data.GjjAccountModel;
import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.data.GjjHomeEntryItemData;
import com.lormevio.data.PopupModel;
import com.lormevio.nets.LoanPageUtil;
import com.lormevio.net.ApiClient;
import com.lormevio.promo.HomeAdvertisementManager;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.LoginGuideDialog;
import com.lormevio.ui.VpSwipeRefreshLayout;
import com.lormevio.ui.picker.ItemClickListener;
import com.lormevio.ui.dialog.AccountUpdateDialog;
import com.lormevio.ui.dialog.LoadingDialog;
import com.lormevio.ui.viewpager.ScrollViewPager;
import com.lormevio.util.ApiUrls;
import com.lormevio.util.AppUtils;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.DateUtil;
import com.lormevio.util.EntryJumper;
import com.lormevio.util.JsonUtils;
import com.lormevio.util.NumberUtils;
import com.lormevio.util.PopupHelper;
import com.lormevio.util.PrefsUtils;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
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
 * Pull-to-refresh calls onRefresh; the views registered in onCreate through setOnClickListeners
 * are handled by the onClick override.
 */
public class FundQueryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rl_detail_data) RelativeLayout mDetailDataRl;
    @BindView(R.id.tv_real_name) TextView mRealNameTv;
    /**
     * Its checked state picks which list entry is shown: unchecked shows index 0 and checked shows
     * index 1. The same state sends "1" or "0" to the payment chart.
     */
    @BindView(R.id.tv_supplement_fund) CheckedTextView mSupplementFundTv;
    @BindView(R.id.tv_deposite_company) TextView mDepositeComTv;
    @BindView(R.id.tv_account) TextView mAccountTv;
    @BindView(R.id.tv_balance_name) TextView mBalanceNameTv;
    @BindView(R.id.tv_update_time) TextView mUpdateTimeTv;
    @BindView(R.id.tv_balance) TextView mBalanceTv;
    @BindView(R.id.tv_every_balance) TextView mEveryBalanceTv;
    @BindView(R.id.tv_unit) TextView mUnitTv;
    @BindView(R.id.iv_maintain) ImageView mMaintainIv;
    @BindView(R.id.srl_query_refresh) VpSwipeRefreshLayout mRefreshSrl;
    @BindView(R.id.iv_force_refresh) ImageView mForceRefresh;
    @BindView(R.id.iv_down) ImageView mIconDownIv;
    @BindView(R.id.vp_advertisement) ScrollViewPager mAdvertisVp;
    @BindView(R.id.ll_ad_dots) LinearLayout mDotsContainer;

    private SimpleDraweeView yzmImage;
    private TextView loginSubmitTv;
    private Dialog yzmDialog;
    private EditText inputEdit;
    private LoadingDialog progressDialog;
    private AccountUpdateDialog updateDialog;

    /**
     * Sent with the account load, the force flush, the notify request and the yzm image URL built
     * on the maintenance or needYzm path. ChangeAccountEvent can replace it.
     */
    private String cityCode;  // 用于更新操作
    /**
     * Holds the records of whichever entry fillAccountDetail last showed, serialised to JSON for
     * QueryDetailActivity. It stays null until an entry has been shown.
     */
    private String recordsJson; // 缴存明细
    /**
     * Starts with the intent value. fillAccountDetail overwrites it with the server name, so
     * showPopupAd, which is called in onCreate before the load returns, uses the intent value.
     */
    private String realName;
    /**
     * Set only by fillAccountDetail. It suffixes the daily update-dialog preference key and is
     * passed to the payment chart.
     */
    private String account;
    private String idNumber;
    private String accountId;
    /**
     * Null until the first successful loadAccount. forceRefresh returns early while it is null,
     * and refreshAccountViews reads it both when filling and when the toggle is clicked.
     */
    private GjjAccountModel accountModel;
    private int businessType = 0; // 业务类型
    /**
     * The most recent flush request. Cancelling progressDialog cancels it, and its onFailure then
     * sees isCanceled.
     */
    private Call<ResponseBody> forceFlushCall;
    /**
     * Kept across reloads, so a pull-to-refresh keeps showing the entry the user toggled to.
     */
    private boolean supplementChecked;
    private BalanceAnimator balanceAnimator;
    private boolean needDialog = false;

    /**
     * When true, the next successful loadAccount calls forceRefresh, and forceRefresh clears it.
     * The flush's own reload therefore does not start a second flush.
     */
    private boolean autoUpdate = false; //是否自动更新,区别于手动更新
    private boolean autoUpdateBack = true;

    /************************* adView ***********************************/
    private AdPagerAdapter advertisAdapter;
    /**
     * Read once in onCreate. It decides whether ads load and whether help opens a native screen or
     * a web page.
     */
    private boolean loanTabEnabled;

    /************************* Activity lifecycle ****************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set so that the ad branch below and onRefresh agree for the
        // activity's lifetime.
        loanTabEnabled = LoanPageUtil.isLoanTabEnabled();
        setContentView(R.layout.activity_fund_query);
        // Must run before loadAccount, because the request is built from accountId, cityCode and
        // businessType.
        parseIntent(getIntent());
        initViews();
        // The first load passes false: only the swipe spinner shows, with no loading dialog.
        loadAccount(false);
        if (loanTabEnabled) {
            loadDetailAds();
        } else {
            mAdvertisVp.setVisibility(View.GONE);
        }

        //判读是否弹窗
        if(needDialog){
            // Called on create only; pull-to-refresh does not request the popup again.
            showPopupAd();
        }

        // Each of these ids is dispatched through the onClick switch below.
        setOnClickListeners(new int[]{R.id.tv_fund_detail,
                R.id.iv_force_refresh, R.id.iv_back, R.id.iv_down,
                R.id.iv_add_fund, R.id.tv_payment_chart, R.id.tv_help_service});
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the auto-update flag is read from a new intent; account id, city and type stay as
        // they were. If accountModel is still null, forceRefresh does nothing and the flag waits
        // for the pending load.
        autoUpdate = intent.getBooleanExtra("PARAM_AUTO_UPDATE_ACCOUNT", false);
        if (autoUpdate) {
            forceRefresh();
        }
    }

    private void parseIntent(Intent data) {
        // Missing extras leave strings null, businessType 0, needDialog false and autoUpdateBack
        // true.
        if(data != null){
            accountId = data.getStringExtra("PARAM_USER_ACCOUNT_ID");
            cityCode = data.getStringExtra("PARAM_USER_CITY_CODE");
            autoUpdate = data.getBooleanExtra("PARAM_AUTO_UPDATE_ACCOUNT", false);
            autoUpdateBack = data.getBooleanExtra("PARAM_AUTO_UPDATE_BACK_ACCOUNT", true);
            businessType = data.getIntExtra("PARAM_DEFAULT_BUSINESS_TYPE", 0);
            idNumber = data.getStringExtra("PARAM_ID_NUMBER");
            realName = data.getStringExtra("PARAM_REAL_NAME");
            needDialog = data.getBooleanExtra("PARAM_NEED_DIALOG", false);
        }
    }


    /************************** view initialization ******************************/
    private void initViews() {

        // Has to come before any use of the @BindView fields below.
        ButterKnife.bind(this);

        mRefreshSrl.setOnRefreshListener(this);
        mRefreshSrl.setColorSchemeResources(R.color.blue_509dfc);

        // One dialog instance is shared by requestForceFlush, its error handlers and
        // loadAccount(true). Each of them closes it on its own outcome.
        progressDialog = new LoadingDialog(this, R.style.gjjProgressDialog);
        progressDialog.setOnCancelListener(new LoadingDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                // Cancelling the request makes its callback's onFailure report isCanceled, which
                // gives a "processing" toast instead of the server-error toast.
                forceFlushCall.cancel();
            }
        });

        // Reused for every balance change; fillAccountDetail drives it.
        balanceAnimator = new BalanceAnimator();

        //广告way
        advertisAdapter = new AdPagerAdapter(getLayoutInflater());
        // The adapter starts with no items; loadDetailAds fills it later.
        mAdvertisVp.setAdapter(advertisAdapter);
        mAdvertisVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot in step with the visible ad page.
                updateDotIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int value) {

            }
        });
    }

    /**
     * 载入账户
     */
    private void loadAccount(final boolean showDialog) {
        // showDialog is true only after a successful force flush, when the loading dialog is still
        // up. Without a network connection the spinner and that dialog are only stopped and no
        // request is made.
        if (!isNetworkConnected()) {
            mRefreshSrl.setRefreshing(false);
            if (showDialog) {
                progressDialog.dismissLoading();
            }
            showToast(R.string.gjj_network_not_connected);
        } else {
            // The spinner shows for every request and is turned off in both callbacks.
            mRefreshSrl.setRefreshing(true);
            // The subscription is bound to DESTROY, so callbacks do not reach the views after the
            // activity is destroyed.
            RetrofitClient.getInstance().create(DetailApiService.class)
                    .getAccountData(businessType, accountId, cityCode)
                    .compose(RxSchedulers.<GjjAccountModel>applySchedulers())
                    .compose(this.<GjjAccountModel>bindUntilEvent(LifecycleEvent.DESTROY))
                    .subscribe(new ResponseCallback<GjjAccountModel>() {
                        @Override
                        public void onSuccess(final GjjAccountModel model, String retMsg) {
                            mRefreshSrl.setRefreshing(false);
                            // Stored before any view update, because refreshAccountViews and the
                            // toggle listener read the field and not the callback argument.
                            accountModel = model;
                            if (showDialog) {
                                // The views and the success toast wait for the dialog to close, so
                                // the refresh shows on screen only after loading ends.
                                progressDialog.dismissWithCallback(new LoadingDialog.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        refreshAccountViews();
                                        showToast(getString(R.string.gjj_refresh_successs));
                                    }
                                });
                            } else {
                                refreshAccountViews();
                            }

                            // Decided on every successful load. The dialog's own once-per-day
                            // check keeps repeated loads from showing it again.
                            maybeShowUpdateDialog(model.isNeedFlush);
                            if (autoUpdate) {
                                // With autoUpdate set, a normal load turns straight into a force
                                // flush once the model is known.
                                forceRefresh();
                            }
                        }

                        @Override
                        public void onFailure(int retCode, String retMsg) {
                            super.onFailure(retCode, retMsg);
                            mRefreshSrl.setRefreshing(false);
                            // The isShowing check prevents closing a dialog that is already gone.
                            if (showDialog &&progressDialog.isShowing()) {
                                progressDialog.dismissLoading();
                            }
                            // Only code -1 resets the header to a generic title and hides the
                            // unit; other failures rely on the base callback's handling alone.
                            if(retCode == -1){
                                mRealNameTv.setText("公积金详情");
                                mUnitTv.setVisibility(View.GONE);
                                showToast(retMsg);
                            }
                        }
                    });
        }
    }

    private void refreshAccountViews() {
        // A null or empty list changes nothing on screen, not even the maintenance icon.
        if (CommonUtils.isNotEmpty(accountModel.list)) {
            // One entry means there is no supplementary fund, so the toggle is hidden.
            if (accountModel.list.size() == 1) {
                mSupplementFundTv.setVisibility(View.GONE);
                showBalance(accountModel.list.get(0));
            } else if (accountModel.list.size() == 2) {
                mSupplementFundTv.setVisibility(View.VISIBLE);
                // The listener is replaced on each refresh and reads accountModel when clicked, so
                // it always uses the latest list.
                mSupplementFundTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSupplementFundTv.toggle();
                        supplementChecked = mSupplementFundTv.isChecked();
                        if (supplementChecked) {
                            showSupplementBalance(accountModel.list.get(1));
                        } else {
                            showBalance(accountModel.list.get(0));
                        }
                    }
                });
                // Restores the entry chosen before the reload instead of always falling back to
                // index 0.
                if (!supplementChecked) {
                    showBalance(accountModel.list.get(0));
                } else {
                    showSupplementBalance(accountModel.list.get(1));
                }
            }
            // The unit and maintenance state are updated for any non-empty list, even one whose
            // size is neither 1 nor 2.
            mUnitTv.setVisibility(View.VISIBLE);
            // During maintenance the refresh icon changes and the maintenance badge shows.
            // forceRefresh then shows an alert instead of flushing.
            if (accountModel.maintainflag) {
                mForceRefresh.setImageResource(R.drawable.icon_not_refresh);
                mMaintainIv.setVisibility(View.VISIBLE);
            } else {
                mForceRefresh.setImageResource(R.drawable.icon_refresh);
                mMaintainIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示补充公积金信息
     */
    private void showSupplementBalance(GjjAccountDetailModel accountDetail) {
        // The right-hand drawable differs between this method and showBalance, so the toggle's
        // icon shows which entry is on screen.
        mSupplementFundTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_normal_fund, 0);
        fillAccountDetail(accountDetail, "补充公积金余额／");
    }

    /**
     * 显示公积金信息
     */
    private void showBalance(GjjAccountDetailModel accountDetail) {
        mSupplementFundTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_supplement, 0);
        fillAccountDetail(accountDetail, "公积金余额／");
    }

    private void fillAccountDetail(GjjAccountDetailModel accountDetail, String balanceName) {
        // Each empty server field shows as "--" instead of a blank.
        mDepositeComTv.setText(TextUtils.isEmpty(accountDetail.cworkunitname) ? "--" : accountDetail.cworkunitname);
        mAccountTv.setText(TextUtils.isEmpty(accountDetail.caccount) ? "--" : accountDetail.caccount);
        account = accountDetail.caccount;
        // Overwrites the intent-supplied name, so later reads of realName get the server value.
        realName = accountDetail.crealname;
        mRealNameTv.setText(TextUtils.isEmpty(realName) ? "--" : accountDetail.crealname);
        String updateTimeText = TextUtils.isEmpty(accountDetail.balUpdateDate) ? "--" : accountDetail.balUpdateDate;
        // The suffix is appended even to "--", so a missing date still reads as "--" plus the
        // suffix.
        updateTimeText += "更新";
        mUpdateTimeTv.setText(updateTimeText);

        // Sets the plain text first; the animator below then drives this same view when the value
        // parses.
        mBalanceTv.setText(TextUtils.isEmpty(accountDetail.cbalance) ? "--" : accountDetail.cbalance);

        String perBalance = (TextUtils.isEmpty(accountDetail.cpay) ? "--" : accountDetail.cpay) + "元";
        mEveryBalanceTv.setText(perBalance);
        final String state = TextUtils.isEmpty(accountDetail.cstate) ? "--" : accountDetail.cstate;
        // For a state X this builds "label X". highlightPattern then colours and resizes the X
        // part, so the state stands out in the label.
        String name = String.format(Locale.US, "%s %s", balanceName, state);
        SpannableStringBuilder builder = StringUtils.highlightPattern(LormevioFund.getInstance(), name, state, R.color.blue_499cfc, R.dimen.gjj_ts_smaller);
        mBalanceNameTv.setText(builder);

        //缴存明细
        recordsJson = JsonUtils.toJson(accountDetail.records);

        // The animation runs only when NumberUtils.parseFloat does not return -1. It then moves
        // mBalanceTv toward the parsed value over 1200 ms. Otherwise the text set above stays as
        // it is.
        if(NumberUtils.parseFloat(accountDetail.cbalance) != -1){
            balanceAnimator.animate(mBalanceTv, 1200L, Float.valueOf(accountDetail.cbalance));
        }
    }


    /**
     * 弹窗用来提示每天更新一次账户
     *
     * @param isNeedFlush 是否需要刷新
     */
    private void maybeShowUpdateDialog(boolean isNeedFlush) {
        // The preference key is made per account, so each account gets its own once-a-day limit.
        if (isNeedFlush) {
            String key = "LAST_NEED_REFRESH_DIALOG_TIME" + account;
            String lastTime = AppUtils.getString(key);
            boolean shouldShowDialog = true;
            if (!StringUtils.isBlank(lastTime)) {
                long diff = DateUtil.getTimeDiff("yyyy-MM-dd", lastTime, DateUtil.formatDate(new Date(), "yyyy-MM-dd"));
                // diff is divided as milliseconds: a stored date equal to today gives 0 / 86400000
                // = 0, which is below 1, so the dialog is suppressed. Yesterday gives 86400000 /
                // 86400000 = 1, so it shows.
                if (diff / (24 * 60 * 60 * 1000) < 1) {
                    shouldShowDialog = false;
                }
            }
            if (shouldShowDialog) {
                // Today's date is saved before showing, so further loads on the same day skip the
                // dialog even if the user cancels it.
                AppUtils.putString(key, DateUtil.formatNow("yyyy-MM-dd"));
                // Built once and reused, so the listener is attached only a single time.
                if (updateDialog == null) {
                    updateDialog = new AccountUpdateDialog();
                    updateDialog.setOnUpdateListener(new AccountUpdateDialog.OnUpdateListener() {
                        @Override
                        public void onCancel() {
                            updateDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            // Confirming follows the same path as the refresh button, including
                            // the maintenance and yzm checks.
                            forceRefresh();
                            updateDialog.dismiss();
                        }
                    });
                }
                updateDialog.show(getSupportFragmentManager(), "layout_loan_item");
            }
        }
    }

    /**
     * 加载详情页面的广告
     */
    private void loadDetailAds() {
        RetrofitClient.getInstance().create(DetailApiService.class)
                .getDetailAd()
                .compose(RxSchedulers.<DetailAdModel>applySchedulers())
                .compose(this.<DetailAdModel>bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ResponseCallback<DetailAdModel>() {
                    @Override
                    public void onSuccess(DetailAdModel model, String retMsg) {
                        List<DetailAdModel.DetailItemModel> ads = model.content;
                        // Dots are built first so that updateDotIndicator(0) has children to
                        // colour when the first page appears.
                        showAdDots(ads);
                        updateDotIndicator(0);
                        // Replaces all pages, because the adapter returns POSITION_NONE.
                        advertisAdapter.setAds(ads);
                    }

                    @Override
                    public void onFailure(int retCode, String retMsg) {
                        super.onFailure(retCode, retMsg);
                        showToast(retMsg);
                    }
                });
    }

    /**
     * 根据广告条目展现广告下的圆点
     */
    private void showAdDots(List<DetailAdModel.DetailItemModel> ads){
        // Old dots are removed so reloading ads on refresh does not append duplicates. With
        // density 3.0 each dot is 18 px square with an 18 px left margin; the cast truncates
        // fractional pixels. A null list leaves no dots, as setAds leaves no pages.
        mDotsContainer.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int dp6 = (int) (6 * density);
        int dp12 = (int) (12 * density);

        // The loop runs once per ad; a null list gives zero iterations.
        for (int i = 0, len = ads == null ? 0 : ads.size(); i < len; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp6, dp6);
            lp.leftMargin = dp12;
            View dot = new View(this);
            mDotsContainer.addView(dot, lp);
        }
    }

    private void showPopupAd() {
        DetailApiService apiService = RetrofitClient.getInstance().create(DetailApiService.class);
        // The phone number comes from local preferences rather than the account model.
        final String phone = AppUtils.getString("LOCAL_USER_PHONE_KEY");
        apiService.getPopupAd(realName, businessType, phone, idNumber)
                .compose(RxSchedulers.<PopupModel>applySchedulers())
                .compose(FundQueryActivity.this.<PopupModel>bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ResponseCallback<PopupModel>() {
                    @Override
                    public void onSuccess(PopupModel data, String retMsg) {
                        HomeAdvertisementManager.showBoundAdvertisement(FundQueryActivity.this,
                                FundQueryActivity.this.getSupportFragmentManager(), data.image,
                                realName, idNumber, phone);
                    }
                });
    }



    /************************ user interaction **************************/
    @Override
    public void onClick(View v) {
        // Receives the clicks registered in onCreate.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add_fund:
                Analytics.onEvent(this, getString(R.string.fund_detail_add_account));
                startActivity(AddAccountActivity.newIntent(this, businessType));
                break;
            case R.id.iv_force_refresh:
                forceRefresh();
                break;
            case R.id.iv_down:
                // Toggles an expandable panel anchored to mDetailDataRl, with mIconDownIv as the
                // arrow.
                PopupHelper.create(this, mDetailDataRl, mIconDownIv, 122)
                        .toggle();
                break;
            case R.id.tv_fund_detail:
                // recordsJson is null here until some entry has been shown.
                startActivity(QueryDetailActivity.createIntent(this, recordsJson, businessType, "缴纳明细"));
                break;
            case R.id.tv_payment_chart:
                Analytics.onEvent(this, getString(R.string.fund_detail_payment_chart));
                // "1" or "0" follows the supplement toggle, so the chart matches the entry on
                // screen.
                PaymentChartActivity.start(this,
                        cityCode,
                        account,
                        mSupplementFundTv.isChecked() ? "1" : "0",
                        "",
                        businessType);
                break;
            case R.id.tv_help_service:
                Analytics.onEvent(this, getString(R.string.fund_detail_help_service));
                // With the loan tab enabled, help opens a native screen; otherwise it opens a web
                // page.
                if (loanTabEnabled) {
                    openActivity(HelpServiceActivity.class);
                } else {
                    //直接使用H5
                    LoanWebActivity.start(mContext, getString(R.string.gjj_query_help_service),
                            "http://help.example/app/material/changjianwenti.html");
                }

            default:
                break;
        }
    }

    /**
     * 强制刷新账户
     */
    private void forceRefresh() {
        // accountModel is only assigned after a successful loadAccount; until then nothing is
        // done, and an auto update stays pending for that load.
        if (accountModel == null) return;
        // Cleared on any path so that the reload after a successful flush does not call
        // forceRefresh again.
        autoUpdate = false;
        // Maintenance is checked first, so a yzm is never requested while the site is under
        // maintenance. Without either flag the flush is sent with an empty yzm.
        if (accountModel.maintainflag) {
            // Fallback text, built from addressName, used when the server gives no maintainhint.
            String info = accountModel.addressName + "网点官网维护中,恢复正常后将推送通知您";
            showMaintainAlert(StringUtils.isNotBlank(accountModel.maintainhint) ? accountModel.maintainhint + ",恢复正常后将推送通知您" : info);
        } else if (accountModel.needYzm) {
            // The yzm dialog's submit button calls requestForceFlush with the typed code.
            showYzmDialog(cityCode);
        } else {
            requestForceFlush("");
        }
    }

    /**
     * 强制刷新账户
     *
     * @param yzm 验证码
     */
    private void requestForceFlush(String yzm) {
        // Every outcome below closes this dialog. Success closes it through loadAccount(true);
        // every other branch and the catch close it directly.
        progressDialog.showLoading();
        // A copy of the shared client with 120 s connect and read timeouts, used only for this
        // call; other requests keep the shared settings.
        OkHttpClient client = ApiClient.getInstance().getClient()
                .newBuilder()
                .connectTimeout(120L, TimeUnit.SECONDS)
                .readTimeout(120L, TimeUnit.SECONDS)
                .build();
        // The Retrofit instance is rebuilt around that client, and the call is kept so that
        // cancelling the loading dialog can abort it.
        forceFlushCall = RetrofitClient.getInstance().getRetrofit().newBuilder()
                .client(client)
                .build()
                .create(DetailApiService.class).getForceFlushNew(cityCode, String.valueOf(businessType), accountId, yzm);
        // enqueue runs the request off the main thread; on Android, Retrofit delivers these
        // callbacks on the main thread, which is why they can update views.
        forceFlushCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body is read as raw JSON rather than a typed model, because different
                    // codes carry different "results" shapes.
                    JSONObject json = JsonUtils.parseObject(response.body().string());
                    if (json != null) {
                        // A missing code becomes Integer.MIN_VALUE, which matches no case and
                        // falls to the generic error toast.
                        int code = JsonUtils.optInt(json, "code", Integer.MIN_VALUE);
                        String desc = JsonUtils.optString(json, "desc");
                        if (code == 1) {
                            // Other listeners are told the account changed before this screen
                            // reloads its own copy.
                            EventBus.getInstance().post(new AccountChangedEvent());
                            EventBus.getInstance().post(new AccountRefreshEvent());
                            // loadAccount(true) dismisses the loading dialog, then refreshes the
                            // views and shows the success toast.
                            loadAccount(true);
                        } else if (code == -1111) {
                            // Code -1111 leads to re-binding the account on the add-account
                            // screen.
                            handlePasswordChanged(desc, json);
                        } else if (-1150 == code || -1151 == code) {
                            // Codes -1150 and -1151 both show a guide dialog; handleErrorGuide
                            // uses the code to pick its button behaviour.
                            handleErrorGuide(json, code);
                        } else if (-2222 == code) {
                            // Code -2222 shows the yzm dialog again with a city code taken from
                            // the response.
                            handleMissingCity(json);
                        } else {
                            progressDialog.dismissLoading();
                            showToast(desc, R.string.gjj_friendly_error_toast);
                        }
                    } else {
                        progressDialog.dismissLoading();
                        showToast(R.string.gjj_friendly_error_toast);
                    }
                } catch (Exception e) {
                    progressDialog.dismissLoading();
                    showToast(e.toString());
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismissLoading();
                // A cancelled call comes from the user cancelling the loading dialog, so no error
                // is reported for it.
                if (call.isCanceled()) {
                    showToast("请求处理中......");
                } else {
                    showToast(R.string.gjj_server_have_question);
                    // Only real transport failures are sent to the error reporter.
                    ErrorReporter.report(t.getMessage());
                }
            }
        });
    }

    /**
     * 因密码修改返回异常，重定向到添加账户页面重新绑定
     * 页面跳转需要传递addressCode和businessType
     *
     * @param desc 描述信息
     * @param json 返回json
     */
    private void handlePasswordChanged(String desc, JSONObject json) {
        progressDialog.dismissLoading();
        // The toast shows before parsing, so the user sees it even when the JSON below fails to
        // parse.
        showToast(desc, "您的密码已修改，请重新绑定!");
        try {
            // getJSONObject throws when a key is missing. The catch only logs, so the user stays
            // on this screen after the toast.
            JSONObject results = json.getJSONObject("results");
            JSONObject model = results.getJSONObject("accountInfo");
            final String addressCode = model.optString("addressCode");
            // This local shadows the field: the add-account screen gets the server's type, not the
            // one this screen was opened with.
            final int businessType = model.optInt("businessType");

            if (TextUtils.isEmpty(addressCode)) {
                showToast("未获取到城市代号!");
            } else {
                // The activity finishes after starting the add-account screen, and the change
                // event is posted only on this path.
                startActivity(AddAccountActivity.newIntent(this, addressCode, businessType));
                finish();
                EventBus.getInstance().post(new AccountChangedEvent());
            }

        } catch (JSONException e) {
            Log.e("FundQueryActivity", e.toString());
        }
    }

    /**
     * 根据返回的错误引导信息弹出引导对话框
     * -1150时跳转到添加账户页面,否则按按钮配置跳转
     *
     * @param code :err code
     * @param json 返回json
     */
    private void handleErrorGuide(JSONObject json, int code) {
        progressDialog.dismissLoading();
        final LoginGuideDialog dialog = new LoginGuideDialog(this);
        try {
            // A missing "results" throws JSONException, so the dialog is never shown in that case.
            JSONObject results = json.getJSONObject("results");
            if (results != null) {
                JSONObject errGuide = results.optJSONObject("errorguide");
                final String addressCode = results.optString("addressCode");
                final int businessType = results.optInt("businessType");
                if (errGuide != null) {
                    dialog.setTitle(errGuide.optString("ctitle"));
                    dialog.setContent(errGuide.optString("ccontent"));
                    // The buttons come from the "btnlist" string, parsed into ErrorGuideItem
                    // objects; each pick calls the listener with its item.
                    dialog.setItems(JsonUtils.parseList(errGuide.optString("btnlist"), ErrorGuideItem.class));

                    // Decided once from the code: -1150 re-binds the account, and any other code
                    // (here -1151) follows the button's own target.
                    final boolean addMode = -1150 == code;
                    dialog.setListener(new ItemClickListener<ErrorGuideItem>() {
                        @Override
                        public void onItemPicked(View view, ErrorGuideItem item) {

                            if (addMode) {//绑定账户
                                // The picked item goes to the add-account screen, and this screen
                                // closes.
                                Intent intent = AddAccountActivity.newIntent(FundQueryActivity.this, addressCode, businessType, item);
                                startActivity(intent);
                                finish();
                            } else {
                                // Turns the button into a home-entry item so that EntryJumper can
                                // handle it like any other entry; this screen stays open.
                                GjjHomeEntryItemData itemData = new GjjHomeEntryItemData();
                                itemData.setType(item.getCbtntype());
                                itemData.setTarget(item.getAndroid_btnurl());
                                itemData.setTitle(item.getCbtnname());
                                itemData.setAndroid_param(item.getAndroid_param());

                                EntryJumper.jump(FundQueryActivity.this, null, itemData);
                            }
                            // Posted for either branch after the user picks a button.
                            EventBus.getInstance().post(new AccountChangedEvent());
                        }
                    });

                    // Shown only when an errorguide object exists; without one the flush ends
                    // silently apart from closing the loading dialog.
                    dialog.toggle();
                }
            }
        } catch (JSONException e) {
            Log.e("FundQueryActivity", e.toString());
        }
    }


    /**
     * 根据返回的addressCode重新弹出验证码输入框
     *
     * @param json 返回json
     */
    private void handleMissingCity(JSONObject json) {
        progressDialog.dismissLoading();
        try {
            // optJSONObject returns null when the key is missing. The call below then throws, and
            // the broad catch only logs it.
            JSONObject results = json.optJSONObject("results");
            final String addressCode = results.optString("addressCode");

            if (TextUtils.isEmpty(addressCode)) {
                showToast("未获取到城市代号!");
            } else {
                // The captcha image URL uses the server's addressCode rather than the cityCode
                // field.
                showYzmDialog(addressCode);
            }

        } catch (Exception e) {
            Log.e("FundQueryActivity", e.toString());
        }
    }

    /************************* utility methods *****************************/
    private void showYzmDialog(final String citycode) {
        // Final so that the image click listener can rebuild the same URL with a new random
        // suffix.
        final StringBuilder url = new StringBuilder();
        String appId = AppUtils.getString("appId");
        String token = AppUtils.getString("accessToken");

        // The city code goes straight after the base URL, and "+" in the token is written as %2b
        // so that it is not read as a space in the query.
        url.append(ApiUrls.getInstance().getYzmImageUrl()).append(citycode).append("&appId=").append(appId).append("&accessToken=")
                .append(token.replaceAll("\\+", "%2b")).append("&businessType=").append(String.valueOf(businessType));

        // Created once and kept; the input, image and submit views are cached in fields for later
        // calls.
        if (yzmDialog == null) {
            yzmDialog = new Dialog(this, R.style.gjjProgressDialog);
            yzmDialog.setCancelable(true);
            yzmDialog.setContentView(R.layout.dialog_yzm_input);
            inputEdit = (EditText) yzmDialog.findViewById(R.id.input_edittxt);
            yzmImage = (SimpleDraweeView) yzmDialog.findViewById(R.id.input_yzm);
            loginSubmitTv = (TextView) yzmDialog.findViewById(R.id.gjj_login_submit);
            inputEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Submit looks enabled and is clickable only while the trimmed input is
                    // non-empty.
                    if (s.toString().trim().length() > 0) {
                        loginSubmitTv.setClickable(true);
                        loginSubmitTv.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
                        loginSubmitTv.setTextColor(ContextCompat.getColor(FundQueryActivity.this, R.color.gjj_white));
                    } else {
                        loginSubmitTv.setClickable(false);
                        loginSubmitTv.setTextColor(ContextCompat.getColor(FundQueryActivity.this, R.color.gjj_login_submit_disabled_color));
                        loginSubmitTv.setBackgroundResource(R.drawable.gjj_login_submit_disabled);
                    }
                }
            });
        }

        // Re-set on every call, replacing the listeners from earlier calls.
        yzmDialog.findViewById(R.id.gjj_login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yzmDialog != null && yzmDialog.isShowing()) {
                    yzmDialog.dismiss();
                }
                // The text is sent as typed, without the trim used for the enabled check.
                requestForceFlush(inputEdit.getText().toString());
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

        // The input is cleared and a new image loaded only when the dialog is not already open, so
        // a second call keeps what the user typed.
        if (!yzmDialog.isShowing()) {
            inputEdit.setText("");
            yzmImage.setVisibility(View.VISIBLE);
            yzmImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The random rn parameter makes each URI different, so a new captcha image is
                    // fetched instead of a cached one.
                    yzmImage.setImageURI(Uri.parse(url.toString() + "&rn=" + Math.random()));
                }
            });
            yzmImage.setImageURI(Uri.parse(url.toString() + "&rn=" + Math.random()));
            yzmDialog.show();
        }
    }

    /**
     * 官网维护中提示,可设置恢复正常后推送通知用户
     */
    private void showMaintainAlert(String alert) {
        new AlertDialog.Builder(this).setMessage(alert).setPositiveButton("确定(推送)", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming subscribes to a push notice with opt "add", using this screen's city
                // code and business type.
                setNotifyState(cityCode, String.valueOf(businessType), "add");
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setCancelable(true).show();
    }


    private void setNotifyState(String citycode, String bussinessType, String opt) {
        RetrofitClient.getInstance().create(DetailApiService.class)
                .getNotifyState(citycode, bussinessType, opt)
                .compose(RxSchedulers.<String>applySchedulers())
                .compose(this.<String>bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ResponseCallback<String>() {
                    // Only a toast reports success; the screen's state does not change.
                    @Override
                    public void onSuccess(String data, String retMsg) {
                        showToast("提醒设置成功");
                    }

                    @Override
                    public void onFailure(int retCode, String retMsg) {
                        super.onFailure(retCode, retMsg);
                        showToast(R.string.gjj_friendly_error_toast);
                    }
                });
    }


    @Override
    public void onRefresh() {
        // Repeats onCreate's loads without the loading dialog or the popup ad.
        loadAccount(false);
        if (loanTabEnabled) {
            loadDetailAds();
        } else {
            mAdvertisVp.setVisibility(View.GONE);
        }
    }

    /************************* intent builder ***************************/
    public static Intent buildAutoUpdateIntent(Context context, boolean autoUpdate, int businessType) {
        // FLAG_ACTIVITY_NEW_TASK lets these builders be started from a non-activity Context. The
        // extra keys must match those read in parseIntent and onNewIntent.
        Intent intent = new Intent(context, FundQueryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PARAM_AUTO_UPDATE_ACCOUNT", autoUpdate);
        intent.putExtra("PARAM_DEFAULT_BUSINESS_TYPE", businessType);
        return intent;
    }

    /**
     * The only builder that sets autoUpdateBack; the others leave parseIntent's default of true.
     */
    public static Intent buildFullIntent(Context context, boolean autoUpdate, boolean autoUpdateBack, String accountId, String cityCode, int businessType) {
        Intent intent = new Intent(context, FundQueryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PARAM_AUTO_UPDATE_ACCOUNT", autoUpdate);
        intent.putExtra("PARAM_AUTO_UPDATE_BACK_ACCOUNT", autoUpdateBack);
        intent.putExtra("PARAM_USER_ACCOUNT_ID", accountId);
        intent.putExtra("PARAM_USER_CITY_CODE", cityCode);
        intent.putExtra("PARAM_DEFAULT_BUSINESS_TYPE", businessType);
        return intent;
    }

    public static Intent buildAccountIntent(Context context, String accountId, String cityCode, int businessType) {
        Intent intent = new Intent(context, FundQueryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PARAM_USER_ACCOUNT_ID", accountId);
        intent.putExtra("PARAM_USER_CITY_CODE", cityCode);
        intent.putExtra("PARAM_DEFAULT_BUSINESS_TYPE", businessType);
        return intent;
    }

    /**
     * The only builder that carries idNumber, realName and needDialog, which showPopupAd needs.
     */
    public static Intent buildDetailIntent(Context context, String accountId, String cityCode, int businessType, String idNumber, String realName, boolean needDialog) {
        Intent intent = new Intent(context, FundQueryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PARAM_USER_ACCOUNT_ID", accountId);
        intent.putExtra("PARAM_USER_CITY_CODE", cityCode);
        intent.putExtra("PARAM_DEFAULT_BUSINESS_TYPE", businessType);
        intent.putExtra("PARAM_NEED_DIALOG", needDialog);
        intent.putExtra("PARAM_ID_NUMBER", idNumber);
        intent.putExtra("PARAM_REAL_NAME", realName);
        return intent;
    }

    /**
     * 根据业务类型跳转到指定的FundQueryActivity
     * <p> 查询到该类型有账户则执行该类型账户的跳转</p>
     * <p> 查询到该类型无账户则跳转到AddAccountActivity</p>
     */
    public static void startForBusinessType(Context context, int businessType) {
        // Reads the cached account list. If it is empty, the add-account screen opens with the
        // stored address code.
        List<GjjDefaultUserData.AccountInfoEntity> accountInfos = PrefsUtils.getList("ACCOUNT_INFO", GjjDefaultUserData.AccountInfoEntity.class);
        if (CommonUtils.isEmpty(accountInfos)) {
            context.startActivity(AddAccountActivity.newIntent(context, AppUtils.getAddressCode(), businessType));
        } else {
            GjjDefaultUserData.AccountInfoEntity info = EntryJumper.findAccountInfo(accountInfos, businessType);
            // A list without an account of this type starts nothing.
            if (info != null) {
                context.startActivity(FundQueryActivity.buildAccountIntent(context, info.getCaccount(), info.getCaddressCode(), businessType));
            }
        }
    }

    @Subscribe
    public void onChangeAccountEvent(ChangeAccountEvent event) {
        // A type of -1 and empty id or city strings keep the current values, so an event can
        // change just one field.
        if (event.getBusinessType() != -1) {
            businessType = event.getBusinessType();
        }

        if (!TextUtils.isEmpty(event.getAccountId())) {
            accountId = event.getAccountId();
        }

        if (!TextUtils.isEmpty(event.getCityCode())) {
            cityCode = event.getCityCode();
        }

        // Reloads without the loading dialog. The selected supplement entry is kept because
        // supplementChecked is not reset.
        loadAccount(false);
    }

    private void updateDotIndicator(int position) {
        // The dot at position turns blue and the rest grey. A position with no matching dot leaves
        // every dot grey.
        for (int i = 0, len = mDotsContainer.getChildCount(); i < len; i++) {
            View dot = mDotsContainer.getChildAt(i);
            dot.setBackgroundResource(i == position ? R.drawable.gjj_circle_dot_blue : R.drawable.gjj_circle_dot_grey_2);
        }
    }

    /**
     * Shows one inflated page per ad; its list is replaced through setAds only.
     */
    private class AdPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private List<DetailAdModel.DetailItemModel> items = new ArrayList<>();

        public AdPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager rebuild every page after notifyDataSetChanged, so
            // pages left over from an old ad list are not kept.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching so that the view can be added once, by hand, at the end.
            View content = inflater.inflate(R.layout.detail_ad_item, container, false);
            TextView productTitle = (TextView) content.findViewById(R.id.tv_product_title);
            TextView limit = (TextView) content.findViewById(R.id.tv_limit);
            TextView speed = (TextView) content.findViewById(R.id.tv_speed);
            TextView limitNumber = (TextView) content.findViewById(R.id.tv_limit_number);
            TextView speedDay = (TextView) content.findViewById(R.id.tv_speed_day);
            SimpleDraweeView image = (SimpleDraweeView) content.findViewById(R.id.iv_image);
            TextView submit = (TextView) content.findViewById(R.id.tv_submit);
            // Position indexes the adapter's own copy of the list, which is kept in step with
            // getCount.
            bindAdItem(items.get(position), productTitle, limit, speed, limitNumber, speedDay, image, submit);
            container.addView(content);
            return content;
        }

        private void bindAdItem(final DetailAdModel.DetailItemModel ad, TextView productTitle, TextView limit, TextView speed,
                                TextView limitNumber, TextView speedDay, SimpleDraweeView image, TextView submit) {
            productTitle.setText(ad.advertisementTitle);
            limit.setText(ad.leftUpTips);
            speed.setText(ad.leftDownTips);
            limitNumber.setText(ad.rightUpContent);
            speedDay.setText(ad.rightDownContent);

            // A blank link leaves the image view with whatever the layout gives it.
            if(StringUtils.isNotBlank(ad.imglink)){
                image.setImageURI(EntryJumper.getIconUri(LormevioFund.getInstance(), ad.imglink));
            }

            submit.setText(ad.btnTitle);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the ad's own stat id, then opens its target in the in-app web page with
                    // extra params from AppUtils.appendParams.
                    Analytics.onEvent(getActivityContext(), ad.statId);
                    LoanWebActivity.start(getActivityContext(), ad.advertisementTitle, AppUtils.appendParams(ad.targetlink));
                }
            });
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added and returned.
            container.removeView((View) object);
        }

        /**
         * Copies the ads into the adapter's own list; null leaves it empty, and the change notice
         * rebuilds the pages.
         */
        public void setAds(List<DetailAdModel.DetailItemModel> ads) {
            items.clear();
            if (ads != null) {
                items.addAll(ads);
            }
            notifyDataSetChanged();
        }
    }

}
