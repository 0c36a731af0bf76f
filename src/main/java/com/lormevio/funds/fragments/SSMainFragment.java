/*
 * Runs a home page inside a pager. It sets up a banner, a five-column entry grid, a two-column
 * hot-loan grid, a recommended-loan list and a notice view, and refreshAll fills them through
 * HomeApiService; the swipe gesture calls refreshAll again. Alongside, initServices asks for
 * location permission. A located city is matched against a supported-city list, taken from
 * CacheManager or fetched, and a match that differs from the label opens a reusable dialog whose
 * confirm posts CityChangeEvent, which onCityChangeEvent writes into the city label. Otto
 * @Subscribe methods react to login, logout, account-switch and message events, and banner
 * autoplay follows resume, pause, page visibility and view destruction.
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
import com.lormevio.nets.LocationHelper;
import com.lormevio.nets.LoanPageUtil;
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
import com.lormevio.funds.CityChooseActivity;
import com.lormevio.funds.MyMessageActivity;

import java.util.ArrayList;
import java.util.List;

public class SSMainFragment extends LazyPagerFragment implements PermissionHelper.PermissionCallback
{
    /**
     * ButterKnife fills these view fields in initView and sets them all back to null in
     * onDestroyView, so code that can run outside that window has to check them first.
     */
    @BindView(R.id.refresh_home_layout)
    SwipeRefreshLayout mRefreshHomeLayout;

    @BindView(R.id.banner_home_ss)
    SimpleBanner<UniversalModel> mHomeBanner;

    @BindView(R.id.tv_home_city)
    TextView mHomeCityTv;

    @BindView(R.id.iv_home_message)
    ImageView mHomeMessageIv;

    @BindView(R.id.rv_chanel)
    RecyclerView mEntryViewRv;

    @BindView(R.id.rv_hot_loan)
    RecyclerView mHotLoanRv;
    @BindView(R.id.tv_hot_loan_title)
    TextView mHotLoanTv;

    @BindView(R.id.rv_recommend_loan)
    RecyclerView mRecommendLoanRv;
    @BindView(R.id.tv_recommend_loan_title)
    TextView mRecommendLoanTv;

    @BindView(R.id.tv_more)
    TextView mMoreLoanProductTv;

    @BindView(R.id.notice_view)
    NoticeView mLoanNoticeView;

    @BindView(R.id.include_loan_product)
    View mLoanProductContainer;

    @BindView(R.id.include_month_hot_product)
    View mHotProductContainer;

    /**
     * Returned by ButterKnife.bind in initView and released in onDestroyView; it stays null until
     * initView runs.
     */
    private Unbinder unbinder;


    private LocationHelper locationHelper;
    /**
     * Set only by a successful location result with a non-blank city; loadCityList and its network
     * callback read it to pick the matching supported city.
     */
    private String locationCity;

    /**
     * Decides whether the more link and home ads appear, and becomes the 1 or 0 first argument of
     * the banner, entry and loan requests.
     */
    private boolean showMoreLoan;

    /**
     * Update info stored under APP_UPDATE_INFO; it is read once in initServices and checked again
     * on each resume.
     */
    private UpdateModel appUpdate;
    /**
     * Created only when initServices finds an update available, then reused by later checks.
     */
    private UpdateDialog updateDialog;

    private HomeEntryAdapter entryAdapter;
    private HotLoanDelegate hotLoanAdapter;
    private LoanItemDelegate recommendAdapter;

    private HomeApiService homeApi;

    private AlertDialog cityChangeDialog;

    /**
     * Holds the city the dialog currently offers. The confirm listener reads this field rather
     * than a captured parameter, because the dialog and its listeners are created only on the
     * first call.
     */
    private SupportCity.ListEntity dialogCity;

    /**
     * Latest recommended-loan group. The more link hands it to EntryJumper.getMoreEntry, and it
     * stays null until loadRecommendLoans first succeeds.
     */
    private GroupModel loanGroup;

    /**
     * Latest banner contents, kept so that a banner click can look up the tapped item by its
     * position.
     */
    private List<UniversalModel> bannerList;

    /**
     * Created lazily by the first message event and dropped in onDestroyView.
     */
    private BadgeTextView messageBadge;


    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_main_ss;
    }

    @Override
    protected void initData()
    {
        super.initData();

        // Cached in a field so that initView and every loader read this one value.
        showMoreLoan = LoanPageUtil.isLoanTabEnabled();
    }

    @Override
    protected void initServices()
    {
        super.initServices();

        // The load methods all call homeApi, so it must exist before refreshAll runs.
        homeApi = RetrofitClient.getInstance().create(HomeApiService.class);

        locationHelper = LocationHelper.getInstance();
        // Only a success with a non-blank city name moves on; failures and empty cities are
        // dropped here without a retry.
        locationHelper.setCallback(new LocationHelper.LocationCallback()
        {
            @Override
            public void onLocationResult(BDLocation location, boolean success)
            {
                if (success && StringUtils.isNotBlank(location.getCity()))
                {
                    locationCity = location.getCity();
                    // loadCityList reads locationCity, so the field is assigned first.
                    loadCityList();
                }
            }
        });

        // Locate only if the city dialog was never dismissed or was dismissed on an earlier day
        String lastLocatedTime = PrefsUtils.getString("HOME_LOCATION_DIALOG_SHOW_TIME");
        if (StringUtils.isBlank(lastLocatedTime) || DateUtil.getDayDiff("yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd", lastLocatedTime, DateUtil.formatNow("yyyy-MM-dd HH:mm:ss")) > 0)
        {
            // Permission results arrive in onPermissionsGranted or onPermissionsDenied, and only a
            // grant starts locating.
            locationHelper.requestPermissions(this);
        }

        appUpdate = PrefsUtils.getObject("APP_UPDATE_INFO", UpdateModel.class);
        // When no update is available, updateDialog stays null.
        if (AppUpdateHelper.isUpdateAvailable(appUpdate))
        {
            if (updateDialog == null)
                updateDialog = new UpdateDialog(mContext, appUpdate);
            AppUpdateHelper.checkUpdate(mContext, appUpdate, updateDialog);
        }
    }

    @Override
    protected void initView(View contentView)
    {
        super.initView(contentView);

        // Binding has to happen before any @BindView field below is touched.
        unbinder = ButterKnife.bind(this, contentView);
        mHomeCityTv.setText(AppUtils.getCityName());

        // GONE removes the more link from the layout entirely when the loan tab is disabled.
        mMoreLoanProductTv.setVisibility(showMoreLoan ? View.VISIBLE : View.GONE);

        mRefreshHomeLayout.setColorSchemeColors(getResources().getIntArray(R.array.gjj_loading_colors));
        // refreshAll is the swipe handler; only loadBanner's callbacks clear the spinner that the
        // swipe shows.
        mRefreshHomeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshAll();
            }
        });

        mHomeBanner.setBannerLoader(new BannerImageHolder())
                .setIndicatorSelectedColor(ContextCompat.getColor(mContext, R.color.gray_777777))
                .setIndicatorNormalColor(ContextCompat.getColor(mContext, R.color.gray_cccccc))
                .setOnBannerClickListener(new BannerClickListener()
                {
                    @Override
                    public void onBannerClick(int position)
                    {
                        // Clicks before the first banner load are ignored because bannerList is
                        // still null.
                        if (!CommonUtils.isEmpty(bannerList))
                            EntryJumper.jump(mContext, bannerList.get(position), getFragmentManager());
                    }
                });

        // Five columns fit the five placeholder entries from createEntries in one row until
        // loadEntries swaps in server data.
        mEntryViewRv.setLayoutManager(new GridLayoutManager(mContext, 5));
        mEntryViewRv.setNestedScrollingEnabled(false);
        // setHasFixedSize tells RecyclerView that item changes don't alter its own size, so it can
        // skip re-measuring when the adapter receives new data.
        mEntryViewRv.setHasFixedSize(true);

        entryAdapter = new HomeEntryAdapter(createEntries());
        entryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>()
        {
            @Override
            public void onItemClick(UniversalModel entry)
            {
                EntryJumper.jump(mContext, entry, getFragmentManager());
            }
        });
        mEntryViewRv.setAdapter(entryAdapter);

        // Two columns for hot loans; the grid stays empty until loadHotLoans succeeds.
        mHotLoanRv.setLayoutManager(new GridLayoutManager(mContext, 2));
        mHotLoanRv.setNestedScrollingEnabled(false);
        mHotLoanRv.setHasFixedSize(true);

        hotLoanAdapter = new HotLoanDelegate();
        hotLoanAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>()
        {
            @Override
            public void onItemClick(UniversalModel entry)
            {
                EntryJumper.jump(mContext, entry, getFragmentManager());
            }
        });
        mHotLoanRv.setAdapter(hotLoanAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

        mRecommendLoanRv.setNestedScrollingEnabled(false);
        mRecommendLoanRv.setHasFixedSize(true);
        mRecommendLoanRv.setLayoutManager(layoutManager);

        // Recommended loans are laid out vertically, with a divider between items.
        recommendAdapter = new LoanItemDelegate(mContext);
        recommendAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>()
        {
            @Override
            public void onItemClick(UniversalModel entry)
            {
                EntryJumper.jump(mContext, entry, getFragmentManager());
            }
        });
        mRecommendLoanRv.setAdapter(recommendAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(1, ContextCompat.getColor(mContext,
                R.color.gjj_def_bg_4));
        // Dividers are 10 dp tall in the gjj_def_bg_4 color, and none is drawn after the last
        // item.
        divider.hideLastDivider();
        divider.setDividerHeight(CommonUtils.dpToPx(10.0F));
        mRecommendLoanRv.addItemDecoration(divider);

        // Ads are requested only when the manager allows them and the loan tab is enabled as well.
        if (HomeAdvertisementManager.isAdDisplayAllowed() && showMoreLoan)
            HomeAdvertisementManager.requestHomeAdvertisement(this);

        // Taps on these three views are routed to onClick below.
        setOnClickListeners(mHomeCityTv, mHomeMessageIv, mMoreLoanProductTv);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A forced update is checked again on every resume, not only once in initServices.
        if (AppUpdateHelper.isForcedUpdate(appUpdate))
            AppUpdateHelper.checkUpdate(mContext, appUpdate, updateDialog);

        // Resume, pause and visibility changes all go through the null-checked banner helpers.
        resumeBanner();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        pauseBanner();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // unbinder is null if the view was destroyed before initView ran. After unbind every
        // @BindView field is null, which is why resumeBanner and pauseBanner check mHomeBanner
        // before use.
        if (unbinder != null)
            unbinder.unbind();

        // Clearing the callback stops location results from reaching a fragment whose views are
        // unbound.
        if (locationHelper != null)
            locationHelper.clearCallback();

        // Dismissing here keeps the dialog's window from outliving the view.
        if (cityChangeDialog != null)
            cityChangeDialog.dismiss();

        // The badge hangs on the old message icon; the next message event attaches a new one.
        messageBadge = null;

        pauseBanner();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager visibility can change while the view is not bound, which is another reason the
        // banner helpers check for null.
        if (isVisibleToUser)
        {
            resumeBanner();
        } else
        {
            pauseBanner();
        }
    }

    @Override
    protected void refreshAll()
    {
        // The six requests are subscribed separately, so a failure in one does not stop the
        // others; only the banner request drives the refresh spinner.
        loadAccountInfo();
        loadBanner();
        loadEntries();
        loadRecommendLoans();
        loadHotLoans();
        loadNotices();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        switch (v.getId())
        {
            case R.id.tv_home_city:
                openActivity(CityChooseActivity.class);
                break;
            case R.id.iv_home_message:
                // Opening messages requires a login, and the badge is hidden only when the
                // messages screen actually opens.
                if (LoginUtils.checkLogin(getFragmentManager()))
                {
                    openActivity(MyMessageActivity.class);
                    hideMessageBadge();
                }
                break;
            case R.id.tv_more:
                // loanGroup is still null here if recommended loans have not loaded yet.
                EntryJumper.jump(mContext, EntryJumper.getMoreEntry(loanGroup));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the settings screen asks again, so a permission granted there starts
        // locating.
        if (requestCode == PermissionHelper.SETTINGS_REQUEST_CODE)
            locationHelper.requestPermissions(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms)
    {
        // Results for other request codes are ignored.
        if (requestCode == 100)
            locationHelper.startLocation();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms)
    {
        // A denial shows PermissionHelper's settings dialog; the return carrying
        // SETTINGS_REQUEST_CODE is handled in onActivityResult.
        if (requestCode == 100)
            PermissionHelper.showSettingsDialog(this, "请到设置中打开定位权限",
                    R.string.confirm, R.string.cancel, null, perms);
    }

    private void loadCityList()
    {
        // The cached list is used first; the city list is fetched only when the cache is missing
        // or parses to an empty list.
        String cityListStr = CacheManager.getInstance().get("CITY_CODE_LIST");
        List<SupportCity.ListEntity> cityList = JsonUtils.parseList(cityListStr, SupportCity.ListEntity.class);
        if (CommonUtils.isNotEmpty(cityList))
        {
            updateCityIfChanged(locationCity, cityList);
        } else
        {
            ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);

            apiService.getCityList("")
                    .compose(this.bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseCallback<CityListModel>()
                    {
                        @Override
                        public void onSuccess(CityListModel cityListModel, String otherInfo)
                        {
                            // An empty response is neither applied nor cached, so the next located
                            // run fetches again.
                            if (CommonUtils.isNotEmpty(cityListModel.list))
                            {
                                updateCityIfChanged(locationCity, cityListModel.list);
                                // Cached with a lifetime value of 24 * 3600 = 86400 so that later
                                // location results reuse it instead of refetching.
                                CacheManager.getInstance().put("CITY_CODE_LIST",
                                        JsonUtils.toJson(cityListModel.list), 24 * 3600);
                            }
                        }
                    });
        }
    }

    private void updateCityIfChanged(String location, List<SupportCity.ListEntity> cityList)
    {
        SupportCity.ListEntity item = findCityEntry(location, cityList);
        if (item != null)
        {
            // The comparison ignores case. For example, a label reading "Shanghai" and a located
            // "shanghai" match, so no dialog appears.
            if (!mHomeCityTv.getText().toString().equalsIgnoreCase(item.ccityname))
            {
                showCityChangeDialog(item);
            }
        }
    }

    private SupportCity.ListEntity findCityEntry(String location, List<SupportCity.ListEntity> cityList)
    {
        // Returns null for a blank location, an empty list or no match; null entries are skipped,
        // and with duplicate names the first entry wins.
        if (StringUtils.isBlank(location) || CommonUtils.isEmpty(cityList))
            return null;
        for (SupportCity.ListEntity item : cityList)
        {
            if (item != null && location.equalsIgnoreCase(item.ccityname))
                return item;
        }
        return null;
    }

    private void showCityChangeDialog(final SupportCity.ListEntity city)
    {
        dialogCity = city;
        if (cityChangeDialog == null)
        {
            // Built once and reused for later location results; only the title, the message and
            // the city that confirm posts are refreshed on each call. Because it cannot be
            // cancelled by back or outside taps, the cancel button is the user's only way to
            // dismiss it without confirming, and that button is what writes
            // HOME_LOCATION_DIALOG_SHOW_TIME, the key checked in initServices.
            cityChangeDialog = new AlertDialog.Builder(getContext())
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            // Posts the city instead of setting the label here; onCityChangeEvent
                            // applies it.
                            CityChangeEvent.post(dialogCity);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            cityChangeDialog.cancel();
                            PrefsUtils.putString("HOME_LOCATION_DIALOG_SHOW_TIME", DateUtil
                                    .formatNow("yyyy-MM-dd HH:mm:ss"));
                        }
                    })
                    .setCancelable(false)
                    .create();
        }
        // The title and message are replaced on each call, so a new location result while the
        // dialog is open updates its text in place rather than opening a second dialog.
        cityChangeDialog.setTitle("");
        cityChangeDialog.setMessage(StringUtils.getString(R.string.dialog_msg_location_changed, city.ccityname));
        if (!cityChangeDialog.isShowing())
            cityChangeDialog.show();
    }

    public void loadBanner()
    {
        // When offline, the spinner stops at once and no request is sent.
        if (!isNetworkAvailable())
        {
            mRefreshHomeLayout.setRefreshing(false);
            return;
        }

        // Set here as well as by the swipe gesture, so any caller of refreshAll shows the spinner;
        // both callbacks below clear it.
        mRefreshHomeLayout.setRefreshing(true);
        homeApi.getHomeBanner(showMoreLoan ? 1 : 0, "si_index_banner")
                .compose(this.bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<GroupModel>()
                {
                    @Override
                    public void onSuccess(GroupModel groupModel, String otherInfo)
                    {
                        mRefreshHomeLayout.setRefreshing(false);

                        // bannerList is replaced together with the banner data, so click positions
                        // line up with what is displayed.
                        bannerList = groupModel.contents;
                        mHomeBanner.setData(bannerList);
                    }

                    @Override
                    public void onFailure(int code, String error)
                    {
                        super.onFailure(code, error);

                        mRefreshHomeLayout.setRefreshing(false);
                        // super.onFailure runs first, then the error text is shown as a toast.
                        showToast(error);
                    }
                });
    }

    @Subscribe
    public void onCityChangeEvent(CityChangeEvent e)
    {
        // updateCityIfChanged compares the located city against this label, so after a confirm the
        // same city no longer triggers the dialog.
        mHomeCityTv.setText(e.getCity().ccityname);
    }

    @Subscribe
    public void onMessageDeliver(MessageEvent e)
    {
        int status = e.getStatus();

        // The badge is built once per view and attached to the message icon, with margins of 17 on
        // each side and an 8 dp square size.
        if (messageBadge == null)
        {
            messageBadge = new BadgeTextView(mContext);
            messageBadge.setTargetView(mHomeMessageIv);
            messageBadge.setBadgeMargin(17, 17, 17, 17);
            messageBadge.setWidth(CommonUtils.dpToPx(8.0F));
            messageBadge.setHeight(CommonUtils.dpToPx(8.0F));
            messageBadge.setHideOnNull(false);
        }
        // Status 1 shows the dot; any other value hides it but keeps its space, because INVISIBLE
        // is used rather than GONE.
        messageBadge.setVisibility(status == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    private void hideMessageBadge()
    {
        if (messageBadge != null)
        {
            // Only a badge currently on screen is hidden; a null badge means no message event has
            // arrived since the view was created.
            if (messageBadge.isShown())
                messageBadge.setVisibility(View.INVISIBLE);
        }
    }

    private List<UniversalModel> createEntries()
    {
        // Fixed placeholder entries, shown until loadEntries replaces them with server contents.
        List<UniversalModel> entries = new ArrayList<>(5);

        entries.add(new UniversalModel(1, 1, "查社保"));
        entries.add(new UniversalModel(0, 0, "代缴"));
        entries.add(new UniversalModel(0, 0, "信用卡"));
        entries.add(new UniversalModel(1, 0, "金融工具"));
        entries.add(new UniversalModel(1, 0, "全部服务"));

        return entries;
    }

    private void loadEntries()
    {
        homeApi.getHomeEntry(showMoreLoan ? 1 : 0, "si_index_entry")
                .compose(this.bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<GroupModel>()
                {
                    @Override
                    public void onSuccess(GroupModel groupModel, String otherInfo)
                    {
                        // Server contents replace the placeholder entries as a whole.
                        entryAdapter.setData(groupModel.contents);
                    }
                });
    }

    private void loadRecommendLoans()
    {
        homeApi.getHomeLoan(showMoreLoan ? 1 : 0, "si_index_select_loan")
                .compose(this.bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<GroupModel>()
                {
                    @Override
                    public void onSuccess(GroupModel groupModel, String otherInfo)
                    {
                        // The recommended section becomes visible only after its first successful
                        // load.
                        mLoanProductContainer.setVisibility(View.VISIBLE);
                        // Stored so that the more link can pass this group on.
                        loanGroup = groupModel;
                        mRecommendLoanTv.setText(loanGroup.title);
                        recommendAdapter.setData(loanGroup.contents);
                    }
                });
    }

    private void loadHotLoans()
    {
        // Uses the same endpoint as loadRecommendLoans; the two are told apart only by the group
        // key string.
        homeApi.getHomeLoan(showMoreLoan ? 1 : 0, "si_index_loan_list")
                .compose(this.bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<GroupModel>()
                {
                    @Override
                    public void onSuccess(GroupModel groupModel, String otherInfo)
                    {
                        mHotProductContainer.setVisibility(View.VISIBLE);
                        mHotLoanTv.setText(groupModel.title);
                        hotLoanAdapter.setData(groupModel.contents);
                    }
                });
    }

    private void loadAccountInfo()
    {
        // The request is skipped entirely for logged-out users.
        if (LoginUtils.isLoggedIn())
        {
            UserApiService userService = RetrofitClient.getInstance().create(UserApiService.class);

            userService.getUserAccountInfo("")
                    .compose(this.bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseCallback<GjjDefaultUserData>()
                    {
                        @Override
                        public void onSuccess(GjjDefaultUserData gjjDefaultUserData, String message)
                        {
                            // The account list is saved as JSON under ACCOUNT_INFO before
                            // AccountInfoChangedEvent is posted, so listeners that read the
                            // preference see the new value.
                            PrefsUtils.putString("ACCOUNT_INFO",
                                    JsonUtils.toJson(gjjDefaultUserData.accountList));
                            EventBus.getInstance().post(new AccountInfoChangedEvent());
                        }
                    });
        }
    }

    private void loadNotices()
    {
        homeApi.getHotNews("si_index_select_loan_information")
                .compose(this.bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<GroupModel>()
                {
                    @Override
                    public void onSuccess(GroupModel groupModel, String otherInfo)
                    {
                        // The notice view is hidden when the group has no contents; in that case
                        // collectTitles hands setNotices null.
                        mLoanNoticeView.setVisibility(CommonUtils.isNotEmpty(groupModel.contents) ? View.VISIBLE : View.GONE);
                        mLoanNoticeView.setNotices(collectTitles(groupModel.contents));
                    }
                });
    }

    private List<String> collectTitles(List<UniversalModel> models)
    {
        // Returns null rather than an empty list for null or empty input. Otherwise null models
        // and blank titles are skipped, so [A, null, blank, B] gives [A, B].
        if (CommonUtils.isEmpty(models))
            return null;
        List<String> titles = new ArrayList<>();
        for (UniversalModel model : models)
        {
            if (model != null && !StringUtils.isBlank(model.title))
            {
                titles.add(model.title);
            }
        }
        return titles;
    }

    @Subscribe
    public void onLoginSuccessEvent(LoginSuccessEvent e)
    {
        // A new login and an account switch both reload account info through the same path.
        loadAccountInfo();
    }

    @Subscribe
    public void onLoginOutEvent(LogOutEvent e)
    {
        hideMessageBadge();
        // Drops the ACCOUNT_INFO value that loadAccountInfo writes.
        PrefsUtils.remove("ACCOUNT_INFO");
    }

    @Subscribe
    public void onChangeAccountEvent(ChangeAccountEvent e)
    {
        loadAccountInfo();
    }

    private void resumeBanner()
    {
        // mHomeBanner is null before initView binds and after onDestroyView unbinds, so these
        // helpers do nothing at those times.
        if (mHomeBanner != null)
            mHomeBanner.startAutoPlay();
    }

    private void pauseBanner()
    {
        if (mHomeBanner != null)
            mHomeBanner.stopAutoPlay();
    }


    /**
     * Supplies banner pages: createView builds each image view, and bindView loads an item's image
     * into it.
     */
    private class BannerImageHolder implements BannerLoader<UniversalModel>
    {
        @Override
        public void bindView(Context context, UniversalModel universalModel, View view)
        {
            // The cast relies on createView having built the view; an item without an image keeps
            // the placeholder.
            if (universalModel != null && StringUtils.isNotBlank(universalModel.image))
                ((SimpleDraweeView) view).setImageURI(EntryJumper.getImageUri(universalModel.image));
        }

        @Override
        public View createView(Context context)
        {
            // A new view is built on each call.
            SimpleDraweeView imageView = new SimpleDraweeView(context);

            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            // Images fade in over 300 ms, and both the placeholder and the failure image are
            // stretched with FIT_XY to fill the page.
            hierarchy.setFadeDuration(300);
            hierarchy.setPlaceholderImage(R.drawable.default_around_service2, ScalingUtils.ScaleType.FIT_XY);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            hierarchy.setFailureImage(R.drawable.default_around_service2, ScalingUtils.ScaleType.FIT_XY);

            return imageView;
        }
    }
}
