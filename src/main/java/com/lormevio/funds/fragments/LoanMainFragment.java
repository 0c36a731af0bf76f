/*
 * Builds the loan home tab. After the views are bound, refreshAll starts six independent requests
 * whose success callbacks fill the header, banner, entry grid, loan lists and notices. loadData
 * sets a location callback: a detected city is looked up in a cached or fetched city list, and if
 * it differs from the header text, a single reusable dialog can post a CityChangeEvent, which
 * onCityChangeEvent writes back into the header. Bus subscriptions keep the message badge and the
 * stored account info in step with login, logout and account switches. Banner autoplay starts on
 * resume or when the tab becomes visible, and stops on pause, when the tab is hidden or when the
 * view is torn down.
 */
package com.lormevio.funds.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.location.BDLocation;
import com.lormevio.adapter2.HomeEntryAdapter;
import com.lormevio.adapter2.HotLoanDelegate;
import com.lormevio.adapter2.LoanItemDelegate;
import com.lormevio.apiservice.ApiService;
import com.lormevio.apiservice.HomeApiService;
import com.lormevio.apiservice.UserApiService;
import com.lormevio.busevents.AccountInfoChangedEvent;
import com.lormevio.busevents.ChangeAccountEvent;
import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.busevents.LogOutEvent;
import com.lormevio.busevents.LoginSuccessEvent;
import com.lormevio.busevents.MessageEvent;
import com.lormevio.common.CacheManager;
import com.lormevio.common.EventBus;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.CityListModel;
import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.data.GroupModel;
import com.lormevio.data.SupportCity;
import com.lormevio.data.UniversalModel;
import com.lormevio.data.UpdateModel;
import com.lormevio.funds.CityChooseActivity;
import com.lormevio.funds.MyMessageActivity;
import com.lormevio.nets.LoanPageUtil;
import com.lormevio.nets.LocationHelper;
import com.lormevio.promo.AppUpdateHelper;
import com.lormevio.promo.HomeAdvertisementManager;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.banner.BannerClickListener;
import com.lormevio.ui.banner.BannerLoader;
import com.lormevio.ui.banner.SimpleBanner;
import com.lormevio.ui.customview.BadgeTextView;
import com.lormevio.ui.customview.NoticeView;
import com.lormevio.ui.dialog.UpdateDialog;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.DividerItemDecoration;
import com.lormevio.util.AppUtils;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.DateUtil;
import com.lormevio.util.EntryJumper;
import com.lormevio.util.JsonUtils;
import com.lormevio.util.LoginUtils;
import com.lormevio.util.PermissionHelper;
import com.lormevio.util.PrefsUtils;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;
import com.squareup.otto.Subscribe;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loan home tab in a lazily loaded pager. Network loads start from loadData and refreshAll, views
 * are bound in initView, and every request is bound to DESTROY_VIEW so no callback reaches views
 * after unbind has nulled them.
 */
public class LoanMainFragment extends LazyPagerFragment implements PermissionHelper.PermissionCallback {
    @BindView(R.id.rv_chanel)
    RecyclerView mEntryViewRv;
    @BindView(R.id.include_loan_product)
    View mLoanProductContainer;
    @BindView(R.id.include_month_hot_product)
    View mHotProductContainer;
    @BindView(R.id.tv_home_city)
    TextView mHomeCityTv;
    @BindView(R.id.iv_home_message)
    ImageView mHomeMessageIv;
    @BindView(R.id.tv_more)
    TextView mMoreLoanProductTv;
    @BindView(R.id.banner_home_ss)
    SimpleBanner<UniversalModel> mHomeBanner;
    @BindView(R.id.refresh_home_layout)
    SwipeRefreshLayout mRefreshHomeLayout;
    @BindView(R.id.rv_recommend_loan)
    RecyclerView mRecommendLoanRv;
    @BindView(R.id.rv_hot_loan)
    RecyclerView mHotLoanRv;
    @BindView(R.id.tv_hot_loan_title)
    TextView mHotLoanTv;
    @BindView(R.id.tv_recommend_loan_title)
    TextView mRecommendLoanTv;
    @BindView(R.id.notice_view)
    NoticeView mLoanNoticeView;

    /**
     * Created in loadData; every load method below uses it without a null check, so they rely on
     * loadData having run first.
     */
    private HomeApiService homeApi;
    /**
     * Latest banner list from loadBanner; the banner click handler indexes into it by the clicked
     * position, and it stays null until the first banner response.
     */
    private List<UniversalModel> bannerItems;
    private HomeEntryAdapter entryAdapter;
    private LoanItemDelegate recommendLoanAdapter;
    private HotLoanDelegate hotLoanAdapter;
    private LocationHelper locationHelper;
    private AlertDialog cityChangeDialog;
    /**
     * City that the dialog's confirm button posts; it is replaced on every showCityChangeDialog
     * call, so the one dialog instance always acts on the latest match.
     */
    private SupportCity.ListEntity dialogCity;
    /**
     * Last non-blank city reported by the location callback; loadCityList looks it up in the city
     * list.
     */
    private String cityName;
    /**
     * Created lazily by the first MessageEvent and attached to the message icon; nulled in
     * onDestroyView.
     */
    private BadgeTextView messageBadge;
    /**
     * Group from the last successful recommended-loan request; the more link hands it to
     * EntryJumper.getMoreEntry and it is null until then.
     */
    private GroupModel loanGroup;
    private Unbinder unbinder;
    /**
     * Read from preferences in loadData; onResume checks it again each time for a forced update.
     */
    private UpdateModel updateInfo;
    private UpdateDialog updateDialog;
    /**
     * Read once in initConfig; sent as 1 or 0 with the banner, entry and loan requests, and also
     * decides whether the more link shows and whether the ad is requested.
     */
    private boolean loanTabEnabled;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_loan;
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        loanTabEnabled = LoanPageUtil.isLoanTabEnabled();
    }

    @Override
    protected void loadData() {
        super.loadData();
        homeApi = RetrofitClient.getInstance().create(HomeApiService.class);
        locationHelper = LocationHelper.getInstance();
        // The callback acts only on a successful fix with a non-blank city; otherwise cityName
        // keeps its old value and no lookup or dialog follows.
        locationHelper.setCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationResult(BDLocation location, boolean success) {
                if (success && StringUtils.isNotBlank(location.getCity())) {
                    cityName = location.getCity();
                    loadCityList();
                }
            }
        });

        // This time is written only when the city-change dialog is cancelled. With nothing stored,
        // permission is requested at once. Otherwise it waits until getDayDiff between that time
        // and now is positive.
        String lastLocationDialogShowTime = PrefsUtils.getString("HOME_LOCATION_DIALOG_SHOW_TIME");
        if (StringUtils.isBlank(lastLocationDialogShowTime)) {
            locationHelper.requestPermissions(this);
        } else {
            long days = DateUtil.getDayDiff("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", lastLocationDialogShowTime,
                    DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
            if (days > 0) {
                locationHelper.requestPermissions(this);
            }
        }

        // The update dialog is created once and reused, so the forced-update check in onResume
        // works on the same instance.
        updateInfo = PrefsUtils.getObject("APP_UPDATE_INFO", UpdateModel.class);
        if (AppUpdateHelper.isUpdateAvailable(updateInfo)) {
            if (updateDialog == null) {
                updateDialog = new UpdateDialog(mContext, updateInfo);
            }
            AppUpdateHelper.checkUpdate(mContext, updateInfo, updateDialog);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Must run before anything below; every @BindView field is null until this returns.
        unbinder = ButterKnife.bind(this, view);
        // 当前城市
        mHomeCityTv.setText(AppUtils.getCityName());
        // The more link is shown only when loanTabEnabled is true; otherwise it is GONE and takes
        // no space.
        mMoreLoanProductTv.setVisibility(loanTabEnabled ? View.VISIBLE : View.GONE);
        // 下拉刷新颜色
        mRefreshHomeLayout.setColorSchemeColors(getResources().getIntArray(R.array.gjj_loading_colors));
        mRefreshHomeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAll();
            }
        });
        // Banner
        mHomeBanner.setBannerLoader(new BannerImageLoader())
                .setIndicatorNormalColor(ContextCompat.getColor(mContext, R.color.gray_777777))
                .setIndicatorSelectedColor(ContextCompat.getColor(mContext, R.color.gray_cccccc))
                .setOnBannerClickListener(new BannerClickListener() {
                    @Override
                    public void onBannerClick(int position) {
                        // Clicks are ignored until a banner response has set bannerItems.
                        if (!CommonUtils.isEmpty(bannerItems)) {
                            EntryJumper.jump(mContext, bannerItems.get(position), getFragmentManager());
                        }
                    }
                });
        // Four-column grid; nested scrolling is off so the grid moves with the enclosing page
        // instead of scrolling on its own.
        mEntryViewRv.setLayoutManager(new GridLayoutManager(mContext, 4));
        mEntryViewRv.setNestedScrollingEnabled(false);
        mEntryViewRv.setHasFixedSize(true);
        // The adapter starts with the five local entries from buildEntries, so the grid has items
        // before loadEntries replaces them.
        entryAdapter = new HomeEntryAdapter(buildEntries());
        entryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel model) {
                EntryJumper.jump(mContext, model, getFragmentManager());
            }
        });
        mEntryViewRv.setAdapter(entryAdapter);
        // 热门贷款
        mHotLoanRv.setLayoutManager(new GridLayoutManager(mContext, 2));
        mHotLoanRv.setNestedScrollingEnabled(false);
        mHotLoanRv.setHasFixedSize(true);
        hotLoanAdapter = new HotLoanDelegate();
        hotLoanAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel model) {
                EntryJumper.jump(mContext, model, getFragmentManager());
            }
        });
        mHotLoanRv.setAdapter(hotLoanAdapter);
        // 推荐贷款
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecommendLoanRv.setNestedScrollingEnabled(false);
        mRecommendLoanRv.setHasFixedSize(true);
        mRecommendLoanRv.setLayoutManager(linearLayoutManager);
        recommendLoanAdapter = new LoanItemDelegate(mContext);
        recommendLoanAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel model) {
                EntryJumper.jump(mContext, model, getFragmentManager());
            }
        });
        mRecommendLoanRv.setAdapter(recommendLoanAdapter);
        // Recommended items are separated by a 10 dp band in the given color, with no band after
        // the last item.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(1, ContextCompat.getColor(mContext,
                        R.color.gjj_def_bg_4));
        itemDecoration.hideLastDivider();
        itemDecoration.setDividerHeight(CommonUtils.dpToPx(10));
        mRecommendLoanRv.addItemDecoration(itemDecoration);

        // The home ad is requested only when ads are allowed and the loan tab is enabled.
        if (HomeAdvertisementManager.isAdDisplayAllowed() && loanTabEnabled) {
            HomeAdvertisementManager.requestHomeAdvertisement(this);
        }
        // Clicks on these three views reach the onClick switch below.
        setOnClickListeners(new View[]{mHomeCityTv, mHomeMessageIv, mMoreLoanProductTv});
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a forced update is checked on every resume, so returning to the tab shows it again;
        // an optional update is checked once, in loadData.
        if (AppUpdateHelper.isForcedUpdate(updateInfo)) {
            AppUpdateHelper.checkUpdate(mContext, updateInfo, updateDialog);
        }
        startBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBanner();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if initView never ran, so the check avoids a null dereference.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (locationHelper != null) {
            // Clearing the callback stops a late location result from reaching checkCityChange,
            // which reads mHomeCityTv after unbind has nulled it.
            locationHelper.clearCallback();
        }
        if (cityChangeDialog != null) {
            // The dialog is dismissed with the view but the instance is kept; the next
            // showCityChangeDialog reuses it.
            cityChangeDialog.dismiss();
        }
        // The badge hangs on the old message icon; the next message event attaches a new one.
        messageBadge = null;
        stopBanner();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before the view exists; startBanner and stopBanner both skip a null banner.
        if (isVisibleToUser) {
            startBanner();
        } else {
            stopBanner();
        }
    }

    @Override
    protected void refreshAll() {
        // The six loads are independent and can finish in any order. Only loadBanner drives the
        // swipe spinner, so the spinner stops when the banner request ends, even if the others are
        // still pending.
        loadAccountInfo();
        loadBanner();
        loadEntries();
        loadRecommendLoan();
        loadHotLoan();
        loadNotices();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 切换城市
            case R.id.tv_home_city:
                openActivity(CityChooseActivity.class);
                break;
            // 消息
            case R.id.iv_home_message:
                // Messages open only when checkLogin passes; the badge is then hidden at once,
                // without waiting for a new MessageEvent.
                if (LoginUtils.checkLogin(getFragmentManager())) {
                    openActivity(MyMessageActivity.class);
                    hideMessageBadge();
                }
                break;
            // 查看全部贷款产品
            case R.id.tv_more:
                // loanGroup is null until loadRecommendLoan has succeeded at least once.
                EntryJumper.jump(mContext, EntryJumper.getMoreEntry(loanGroup));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the app settings screen asks for permission again, so a grant made there
        // starts location.
        if (requestCode == PermissionHelper.SETTINGS_REQUEST_CODE) {
            //从App权限设置页面返回
            locationHelper.requestPermissions(this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only request code 100 starts location; any other code is ignored here.
        if (requestCode == 100) {
            locationHelper.startLocation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 100) {
            // A denial for code 100 shows a dialog that leads to settings; returning from it goes
            // through onActivityResult above.
            PermissionHelper.showSettingsDialog(this, "请到设置中打开定位权限", R.string.confirm,
                    R.string.cancel, null, perms);
        }
    }

    /**
     * 加载城市信息
     */
    private void loadCityList() {
        // The cached list under CITY_CODE_LIST is tried first; the network is used only when the
        // cache yields no entries.
        CacheManager cacheManager = CacheManager.getInstance();
        List<SupportCity.ListEntity> cityList = JsonUtils.parseList(cacheManager.get("CITY_CODE_LIST"),
                SupportCity.ListEntity.class);
        if (CommonUtils.isNotEmpty(cityList)) {
            checkCityChange(cityName, cityList);
        } else {
            ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
            apiService.getCityList("")
                    .compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                    .compose(RxSchedulers.<CityListModel>applySchedulers())
                    .subscribe(new ResponseCallback<CityListModel>() {
                        @Override
                        public void onSuccess(CityListModel result, String msg) {
                            // An empty response neither shows a dialog nor writes the cache. A
                            // non-empty one is checked first and then cached under CITY_CODE_LIST,
                            // with the value 60 * 60 * 24 = 86400 passed to put.
                            if (CommonUtils.isNotEmpty(result.list)) {
                                checkCityChange(cityName, result.list);
                                CacheManager.getInstance().put("CITY_CODE_LIST",
                                        JsonUtils.toJson(result.list), 60 * 60 * 24);
                            }
                        }
                    });
        }
    }

    private void checkCityChange(String city, List<SupportCity.ListEntity> cityList) {
        SupportCity.ListEntity cityEntity = findCity(city, cityList);
        if (cityEntity != null) {
            // The header text and the matched name are compared ignoring case. For example,
            // "Hangzhou" against "hangzhou" shows no dialog, and a detected city missing from the
            // list never prompts.
            String currentCity = mHomeCityTv.getText().toString();
            if (!currentCity.equalsIgnoreCase(cityEntity.ccityname)) showCityChangeDialog(cityEntity);
        }
    }

    private SupportCity.ListEntity findCity(String city, List<SupportCity.ListEntity> cityList) {
        SupportCity.ListEntity cityEntity = null;
        // A blank city or an empty list returns null, and checkCityChange then does nothing.
        if (StringUtils.isBlank(city) || CommonUtils.isEmpty(cityList)) return cityEntity;

        // The first case-insensitive name match wins, and null entries are skipped.
        for (SupportCity.ListEntity entity : cityList) {
            if (entity == null) continue;
            if (city.equalsIgnoreCase(entity.ccityname)) {
                cityEntity = entity;
                break;
            }
        }
        return cityEntity;
    }

    private void showCityChangeDialog(final SupportCity.ListEntity entity) {
        dialogCity = entity;
        // The dialog is built only once. Its listeners read the dialogCity field instead of the
        // captured entity, so a reused dialog acts on the city from the latest call.
        // setCancelable(false) means only the two buttons close it.
        if (cityChangeDialog == null) {
            cityChangeDialog = new AlertDialog.Builder(getContext())
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CityChangeEvent.post(dialogCity);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cityChangeDialog.cancel();
                            // Cancelling stores the current time, which suppresses new permission
                            // and location prompts in loadData until getDayDiff turns positive.
                            PrefsUtils.putString("HOME_LOCATION_DIALOG_SHOW_TIME",
                                    DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
                        }
                    }).setCancelable(false).create();
        }
        cityChangeDialog.setTitle("");
        // The message and dialogCity are set on every call so the reused dialog names, and
        // confirm switches to, the city passed this time.
        cityChangeDialog.setMessage(StringUtils.getString(R.string.dialog_msg_location_changed,
                entity.ccityname));
        // If the dialog is already showing, only its message and target city change.
        if (!cityChangeDialog.isShowing()) {
            cityChangeDialog.show();
        }
    }

    /**
     * 请求轮播图
     */
    public void loadBanner() {
        // With no network, no request is made and the spinner is cleared, so a pull-to-refresh
        // ends at once.
        if (!isNetworkAvailable()) {
            mRefreshHomeLayout.setRefreshing(false);
        } else {
            // The spinner is shown for the banner request and cleared in both callbacks.
            mRefreshHomeLayout.setRefreshing(true);
            homeApi.getHomeBanner(loanTabEnabled ? 1 : 0, "loan_index_banner")
                    .compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                    .compose(RxSchedulers.<GroupModel>applySchedulers())
                    .subscribe(new ResponseCallback<GroupModel>() {
                        @Override
                        public void onSuccess(GroupModel data, String message) {
                            mRefreshHomeLayout.setRefreshing(false);
                            // bannerItems is set before setData, so click positions index the same
                            // list the banner displays.
                            bannerItems = data.contents;
                            mHomeBanner.setData(bannerItems);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            super.onFailure(code, msg);
                            mRefreshHomeLayout.setRefreshing(false);
                            showToast(msg);
                        }
                    });
        }
    }

    @Subscribe
    public void onCityChangeEvent(CityChangeEvent event) {
        // Setting the header also changes what the next checkCityChange compares against, so the
        // same city does not prompt again.
        mHomeCityTv.setText(event.getCity().ccityname);
    }

    @Subscribe
    public void onMessageDeliver(MessageEvent event) {
        // After onDestroyView nulls the badge, the next event builds a new one on the new message
        // icon.
        if (messageBadge == null) {
            messageBadge = new BadgeTextView(mContext);
            messageBadge.setTargetView(mHomeMessageIv);
            messageBadge.setBadgeMargin(17, 17, 17, 17);
            messageBadge.setWidth(CommonUtils.dpToPx(8));
            messageBadge.setHeight(CommonUtils.dpToPx(8));
            messageBadge.setHideOnNull(false);
        }
        // A status of 1 shows the badge; any other value makes it INVISIBLE, so it keeps its space
        // in the layout.
        messageBadge.setVisibility(event.getStatus() == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    private void hideMessageBadge() {
        // The badge is hidden only if it exists and is currently shown; otherwise the call does
        // nothing.
        if (messageBadge != null && messageBadge.isShown()) {
            messageBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Gives the banner its page views. createView builds one drawee per page with a 300 ms fade
     * and a shared placeholder and failure image, both scaled FIT_XY, and bindView loads the
     * model's image into that view.
     */
    private class BannerImageLoader implements BannerLoader<UniversalModel> {

        @Override
        public void bindView(Context context, UniversalModel model, View view) {
            // A null model or blank image leaves the placeholder set up in createView.
            if (model != null && StringUtils.isNotBlank(model.image)) {
                ((SimpleDraweeView) view).setImageURI(EntryJumper.getImageUri(model.image));
            }
        }

        @Override
        public View createView(Context context) {
            SimpleDraweeView imageView = new SimpleDraweeView(context);
            GenericDraweeHierarchy draweeHierarchy = imageView.getHierarchy();
            draweeHierarchy.setFadeDuration(300);
            draweeHierarchy.setPlaceholderImage(R.drawable.default_around_service2,
                    ScalingUtils.ScaleType.FIT_XY);
            draweeHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            draweeHierarchy.setFailureImage(R.drawable.default_around_service2,
                    ScalingUtils.ScaleType.FIT_XY);
            return imageView;
        }
    }

    /**
     * Fixed local entries shown until the first successful loadEntries response replaces the whole
     * list.
     */
    private List<UniversalModel> buildEntries() {
        List<UniversalModel> list = new ArrayList<>(5);
        list.add(new UniversalModel(1, 1, "查社保"));
        list.add(new UniversalModel(0, 0, "代缴"));
        list.add(new UniversalModel(0, 0, "信用卡"));
        list.add(new UniversalModel(1, 0, "金融工具"));
        list.add(new UniversalModel(1, 0, "全部服务"));
        return list;
    }

    /**
     * 加载顶部入口
     */
    private void loadEntries() {
        homeApi.getHomeEntry(loanTabEnabled ? 1 : 0, "loan_index_entry")
                .compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxSchedulers.<GroupModel>applySchedulers())
                .subscribe(new ResponseCallback<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String msg) {
                        // Only success is handled, so after a failed request the grid keeps its
                        // current entries, which may be the local ones.
                        entryAdapter.setData(data.contents);
                    }
                });
    }

    /**
     * 加载选择贷款产品
     */
    private void loadRecommendLoan() {
        homeApi.getHomeLoan(loanTabEnabled ? 1 : 0, "loan_index_select_loan").
                compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxSchedulers.<GroupModel>applySchedulers())
                .subscribe(new ResponseCallback<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String msg) {
                        // A section is made visible only when its request succeeds, and nothing
                        // here hides it again.
                        mLoanProductContainer.setVisibility(View.VISIBLE);
                        // Kept so that the more link can build its target from this group.
                        loanGroup = data;
                        mRecommendLoanTv.setText(loanGroup.title);
                        recommendLoanAdapter.setData(loanGroup.contents);
                    }
                });
    }

    /**
     * 加载热门贷款
     */
    private void loadHotLoan() {
        // Same endpoint as loadRecommendLoan, but with the hot-list key; the result fills the
        // two-column grid.
        homeApi.getHomeLoan(loanTabEnabled ? 1 : 0, "loan_index_hot_list")
                .compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxSchedulers.<GroupModel>applySchedulers())
                .subscribe(new ResponseCallback<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String msg) {
                        mHotProductContainer.setVisibility(View.VISIBLE);
                        mHotLoanTv.setText(data.title);
                        hotLoanAdapter.setData(data.contents);
                    }
                });
    }


    /**
     * 加载贷款资讯
     */
    private void loadNotices() {
        homeApi.getHotNews("loan_index_hot_list_information")
                .compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxSchedulers.<GroupModel>applySchedulers())
                .subscribe(new ResponseCallback<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String msg) {
                        // The notice view is hidden for a null or empty list; in that case
                        // extractNoticeTitles returns null, and that is what goes to setNotices.
                        mLoanNoticeView.setVisibility(CommonUtils.isNotEmpty(data.contents) ?
                                View.VISIBLE : View.GONE);
                        mLoanNoticeView.setNotices(extractNoticeTitles(data.contents));
                    }
                });
    }

    /**
     * Collects titles in their original order, skipping null items and blank titles. For example,
     * [A, null, "", B] gives [A, B], while null or empty input returns null rather than an empty
     * list.
     */
    private List<String> extractNoticeTitles(List<UniversalModel> contents) {
        List<String> notices = null;
        if (!CommonUtils.isEmpty(contents)) {
            notices = new ArrayList<>();
            for (UniversalModel item : contents) {
                if (item == null || StringUtils.isBlank(item.title)) continue;
                notices.add(item.title);
            }
        }
        return notices;
    }

    private void loadAccountInfo() {
        // Nothing is requested when the user is logged out.
        if (LoginUtils.isLoggedIn()) {
            UserApiService apiService = RetrofitClient.getInstance().create(UserApiService.class);
            apiService.getUserAccountInfo("")
                    .compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                    .compose(RxSchedulers.<GjjDefaultUserData>applySchedulers())
                    .subscribe(new ResponseCallback<GjjDefaultUserData>() {
                        @Override
                        public void onSuccess(GjjDefaultUserData result, String msg) {
                            // The account list is stored as JSON under ACCOUNT_INFO before the
                            // event is posted, so any subscriber that reads preferences sees the
                            // new value.
                            PrefsUtils.putString("ACCOUNT_INFO",
                                    JsonUtils.toJson(result.accountList));
                            EventBus.getInstance().post(new AccountInfoChangedEvent());
                        }
                    });
        }
    }

    @Subscribe
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        loadAccountInfo();
    }

    @Subscribe
    public void onLoginOutEvent(LogOutEvent event) {
        // Logout hides the badge and drops the stored account list that loadAccountInfo wrote.
        hideMessageBadge();
        PrefsUtils.remove("ACCOUNT_INFO");
    }

    @Subscribe
    public void onChangeAccountEvent(ChangeAccountEvent event) {
        loadAccountInfo();
    }

    private void startBanner() {
        if (mHomeBanner != null) {
            mHomeBanner.startAutoPlay();
        }
    }

    private void stopBanner() {
        if (mHomeBanner != null) {
            mHomeBanner.stopAutoPlay();
        }
    }

}
