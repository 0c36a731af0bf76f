/*
 * Shows the user center tab: a header with the user's photo and nickname, and a list of entries
 * that open other screens, most of them only after a login check. Views are bound in initView and
 * unbound in onDestroyView, so every method that touches a view field depends on running between
 * those two calls. The header is filled from three sources: cached preferences when the view is
 * built, the user info request started by lazy loading or a login event, and bus events for
 * logout, nickname and photo changes. The userInfo field, set by a successful request, stops
 * further lazy loads.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.busevents.AppUpdateEvent;
import com.lormevio.busevents.HeadPhotoChangedEvent;
import com.lormevio.busevents.LogOutEvent;
import com.lormevio.busevents.LoginSuccessEvent;
import com.lormevio.busevents.NickNameChangedEvent;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.GjjUserInfo;
import com.lormevio.data.UpdateModel;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.promo.AppUpdateHelper;
import com.lormevio.util.ApiUrls;
import com.lormevio.util.AppUtils;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.LoginUtils;
import com.lormevio.util.PrefsUtils;
import com.lormevio.util.StringUtils;
import com.lormevio.nets.LoanPageUtil;
import com.lormevio.ui.customview.SimpleBadgeTextView;
import com.lormevio.ui.ShareDialog;
import com.lormevio.youyugjj.R;
import com.squareup.otto.Subscribe;
import com.facebook.drawee.view.SimpleDraweeView;
import com.belnorex.yysharelib.ShareHelper;

import java.io.File;

public class UserCenterFragment extends LazyPagerFragment {

    /**
     * The bound fields are package-private so that UserCenterFragment_ViewBinding, in the same
     * package, can assign and clear them.
     */
    @BindView(R.id.image_user_photo)
    SimpleDraweeView mPhotoView;

    @BindView(R.id.tv_user_nickname)
    TextView mUserNickNameTv;

    @BindView(R.id.tv_share_app)
    TextView mShareAppTv;
    @BindView(R.id.tv_credit_card)
    TextView mCreditCardTv;
    @BindView(R.id.tv_about_us)
    SimpleBadgeTextView mAboutUsTv;
    @BindView(R.id.tv_account_manager)
    TextView mManagerTv;
    @BindView(R.id.tv_my_fund)
    TextView mFundTv;
    @BindView(R.id.tv_deposition)
    TextView mDepositTv;
    @BindView(R.id.tv_my_deposition)
    TextView mDepositionTv;
    @BindView(R.id.tv_financial_tool)
    TextView mFinancialTv;
    @BindView(R.id.tv_recommendation)
    TextView mRecommendTv;
    /**
     * Returned by ButterKnife.bind in initView and released in onDestroyView.
     */
    private Unbinder unbinder;

    /**
     * Created on the first share click and reused after that.
     */
    private ShareDialog shareDialog;
    /**
     * Stays null until a user info request succeeds; nothing in this class sets it back to null.
     */
    private GjjUserInfo userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_center;
    }

    @Override
    protected void onLoadData() {
        fetchUserInfo();
    }

    @Override
    protected boolean shouldLoad() {
        // Keeps loading while no user info has arrived, for example when the user was logged out
        // at the first load, and otherwise defers to the base rule.
        return userInfo == null || super.shouldLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null only if initView never ran. Unbinding nulls every bound view, so no
        // view code may run after this.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void initView(View contentView) {
        unbinder = ButterKnife.bind(this, contentView);
        // The loan switch runs first and the lite check runs after it. With lite on, the credit
        // card entry is hidden whatever the switch says, while the recommendation entry follows
        // only the switch.
        if(!LoanPageUtil.isLoanTabEnabled()){
            mCreditCardTv.setVisibility(View.GONE);
            mRecommendTv.setVisibility(View.GONE); //推荐使用
        }
        if (LormevioFund.isLiteVersion()) {
            mDepositionTv.setVisibility(View.GONE);
            mManagerTv.setVisibility(View.GONE);
            mCreditCardTv.setVisibility(View.GONE);
            mFinancialTv.setVisibility(View.VISIBLE);
            mDepositTv.setVisibility(View.VISIBLE);
            mFundTv.setVisibility(View.VISIBLE);
        }
        // Only a positive parsed value is used as a drawable resource id for the placeholder; any
        // other value leaves the layout's placeholder in place.
        int photoResId = CommonUtils.parseInt(AppUtils.getString("LOCAL_USER_INFO_DEFAULT_PHOTO_KEY"));
        if (photoResId > 0) {
            mPhotoView.getHierarchy().setPlaceholderImage(photoResId);
        }
        // A blank cached nickname leaves the layout's default text unchanged.
        String userNickname = AppUtils.getString("LOCAL_USER_NICKNAME");
        if (StringUtils.isNotBlank(userNickname)) {
            mUserNickNameTv.setText(userNickname);
        }
        //应用版本升级
        if(AppUpdateHelper.isUpdateAvailable(PrefsUtils.getObject("APP_UPDATE_INFO",UpdateModel.class))){
            // The badge appears only when AppUpdateHelper reports the stored update info as
            // available, and onAppUpdateEvent hides it.
            mAboutUsTv.setBadgeMargin(-4.0F)
                    .setBadgeOffset(-6.0F,4.0F)
                    .setBadgeColor(ContextCompat.getColor(mContext,R.color.red_ff3333))
                    .showBadge();
        }
        // Each id in this array is routed to onClick. tv_my_collection, tv_online_service,
        // tv_we_chat and tv_my_feedBack have no bound field, so they are wired only by id through
        // this call.
        setOnClickListeners(contentView, new int[]{R.id.panel_user_center_head, R.id.tv_account_manager, R.id.tv_credit_card, R
                .id.tv_my_collection, R.id.tv_my_deposition, R.id.tv_online_service, R.id.tv_we_chat, R
                .id.tv_share_app, R.id.tv_recommendation, R.id.container_about_us,R.id.tv_financial_tool,R.id
                .tv_deposition,R.id.tv_my_fund,R.id.tv_my_feedBack});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Entries that reach account data call LoginUtils.checkLogin first and do nothing more
        // when it returns false. The financial tool, WeChat page, recommendation, about and
        // feedback entries open without that check.
        switch (v.getId()) {
            case R.id.panel_user_center_head:
                if (LoginUtils.checkLogin(getFragmentManager())) {
                    openActivity(UserInfoActivity.class);
                }
                break;
            case R.id.tv_account_manager:
                if (LoginUtils.checkLogin(getFragmentManager())) {
                    AccountListActivity.launch(getContext());
                }
                break;
            case R.id.tv_my_fund:
                if (LoginUtils.checkLogin(getFragmentManager())) {
                    FundQueryActivity.startForBusinessType(getActivity(), 0);
                }
                break;
            case R.id.tv_credit_card:
                if (LoginUtils.checkLogin(getFragmentManager())) {
                    LoanWebActivity.start(mContext, getString(R.string.gjj_user_center_cridit_card),ApiUrls
                            .getBaseUrl() + "/5/myCredit/index.html");
                }
                break;
            // tv_deposition and tv_my_deposition open the same screen. The lite layout shows the
            // first and hides the second.
            case R.id.tv_deposition:
                if (LoginUtils.checkLogin(getFragmentManager())) {
                    openActivity(PaymentRecordsActivity.class);
                }
                break;
            case R.id.tv_my_collection:
                if (LoginUtils.checkLogin(getFragmentManager())) {
                    openActivity(MineCollectionActivity.class);
                }
                break;
            case R.id.tv_my_deposition:
                if (LoginUtils.checkLogin(getFragmentManager())) {
                    openActivity(PaymentRecordsActivity.class);
                }
                break;
            case R.id.tv_financial_tool:
               openActivity(InstrumentActivity.class);
                break;
            case R.id.tv_online_service:
                if (LoginUtils.checkLogin(getFragmentManager())) {
                    FeedbackHelpActivity.launch(getContext());
                }

                break;
            case R.id.tv_we_chat:
                WebActivity.open(getContext(), getString(R.string.gjj_user_center_wxpublic), "http://wechat-page" +
                        ".example/app/wechat/index.html");
                break;
            case R.id.tv_share_app:
                // Lazy creation keeps one dialog per fragment, and the isShowing check stops a
                // second tap from showing it twice.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(this);
                }
                if (!shareDialog.isShowing()) {
                    shareDialog.show();
                }
                break;
            case R.id.tv_recommendation:
                WebActivity.open(getContext(), getString(R.string.gjj_user_center_recommendation), "http://download-page" +
                        ".example/query/down.html");
                break;
            case R.id.container_about_us:
                openActivity(AboutActivity.class);
                break;
            case R.id.tv_my_feedBack:
                openActivity(FeedBackActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from share activities are passed to ShareHelper, which reports a code. 0 shows a
        // success toast, 1 a cancel toast and 2 a failure toast; any other code shows nothing.
        ShareHelper.handleActivityResult(requestCode, resultCode, data, new ShareHelper.ShareResultListener() {
            @Override
            public void onShareResult(int platformType, int shareResult) {
                switch (shareResult) {
                    case 0:
                        showToast("分享成功");
                        break;
                    case 1:
                        showToast("分享取消");
                        break;
                    case 2:
                        showToast("分享失敗");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void fetchUserInfo() {
        // Without a login nothing is requested and userInfo stays null, so shouldLoad keeps
        // allowing the next lazy load.
        if (!LoginUtils.isLoggedIn()) {
            return;
        }
        // The request is bound until the DESTROY_VIEW lifecycle event, so the success callback,
        // which writes to bound views, does not run once they are unbound.
        RetrofitClient.getInstance()
                .create(UserApiService.class)
                .getUserInfo("")
                .compose(this.bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<GjjUserInfo>() {
                    @Override
                    public void onSuccess(GjjUserInfo result, String message) {
                        // A non-null userInfo ends further lazy loads. The cached photo key and
                        // nickname feed the next initView and showLoggedOutState.
                        userInfo = result;
                        showUserInfo(result);
                        AppUtils.putString("LOCAL_USER_INFO_PHOTO_KEY", result.CICON);
                        AppUtils.putString("LOCAL_USER_NICKNAME", result.UGCCNICKID);
                    }
                });
    }

    private void showUserInfo(GjjUserInfo userInfo) {
        // Blank fields leave the current text or image in place, so a partial response keeps what
        // initView showed.
        if (StringUtils.isNotBlank(userInfo.UGCCNICKID)) {
            mUserNickNameTv.setText(userInfo.UGCCNICKID);
        }
        if (StringUtils.isNotBlank(userInfo.CICON)) {
            // AppUtils.buildPhotoUrl turns the CICON value into the URL that the drawee view
            // loads.
            mPhotoView.setImageURI(Uri.parse(AppUtils.buildPhotoUrl(userInfo.CICON)));
        }
    }

    private void showLoggedOutState() {
        // The nickname is replaced by the login hint, but the photo from the cached key stays on
        // screen.
        mUserNickNameTv.setText(R.string.login_hint);
        String userPhoto = AppUtils.getString("LOCAL_USER_INFO_PHOTO_KEY");
        if (StringUtils.isNotBlank(userPhoto)) {
            mPhotoView.setImageURI(Uri.parse(AppUtils.buildPhotoUrl(userPhoto)));
        } else {
            int defaultPhotoResId = CommonUtils.parseInt(AppUtils.getString(
                    "LOCAL_USER_INFO_DEFAULT_PHOTO_KEY"));
            if (defaultPhotoResId > 0) {
                mPhotoView.setImageURI(Uri.parse("res://" + getContext().getPackageName() + "/" +
                        defaultPhotoResId));
            }
        }
    }

    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent event) {
        // A login can happen after the first lazy load returned early, so the request is started
        // here directly.
        fetchUserInfo();
    }

    @Subscribe
    public void onLogOutEvent(LogOutEvent e) {
        showLoggedOutState();
    }

    @Subscribe
    public void onChangeNickName(NickNameChangedEvent e) {
        // Only the view changes; the cached nickname is not updated here, so initView shows the
        // old value until the next successful fetch.
        mUserNickNameTv.setText(e.getNickName());
    }

    @Subscribe
    public void onHeadPhotoChangedEvent(HeadPhotoChangedEvent e) {
        // The new photo is shown from its local path as a file URI.
        mPhotoView.setImageURI(Uri.fromFile(new File(e.path)));
    }

    @Subscribe
    public void onAppUpdateEvent(AppUpdateEvent e){
        // The badge stays hidden until the next initView shows it again.
        mAboutUsTv.hideBadge();
    }
}
