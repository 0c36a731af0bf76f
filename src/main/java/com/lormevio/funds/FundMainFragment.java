/*
 * Drives the fund home screen: a swipe-to-refresh page with account balances in a pager with dot
 * indicators, a five-column entry grid, an image banner, two scrolling notice strips, and
 * recommended loan and credit card lists. loadData starts up to seven independent requests, and
 * each fills its own section on success; all of them are bound to DESTROY_VIEW. Bus events for
 * login, logout, account and city changes either re-run refreshAccountInfo or update the header. A
 * location chain (permission, then a location fix, then a supported-city lookup) can offer a city
 * switch through one reusable dialog. The banner and notice carousels start and stop with resume,
 * pause and pager visibility.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.location.BDLocation;
import com.lormevio.adapter2.BalancePagerAdapter;
import com.lormevio.adapter2.CardAdapter;
import com.lormevio.adapter2.HomeEntryAdapter;
import com.lormevio.adapter2.LoanCardAdapter;
import com.lormevio.apiservice.ApiService;
import com.lormevio.apiservice.HomeApiService;
import com.lormevio.apiservice.UserApiService;
import com.lormevio.busevents.AccountChangedEvent;
import com.lormevio.busevents.AccountInfoChangedEvent;
import com.lormevio.busevents.ChangeAccountEvent;
import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.busevents.LogOutEvent;
import com.lormevio.busevents.LoginSuccessEvent;
import com.lormevio.busevents.MessageEvent;
import com.lormevio.common.Analytics;
import com.lormevio.common.CacheManager;
import com.lormevio.common.EventBus;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.CityListModel;
import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.data.GroupModel;
import com.lormevio.data.SupportCity;
import com.lormevio.data.UniversalModel;
import com.lormevio.data.UpdateModel;
import com.lormevio.nets.LoanPageUtil;
import com.lormevio.nets.LocationHelper;
import com.lormevio.promo.AccountInfoHelper;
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
 * Implements PermissionCallback so that PermissionHelper can report the outcome of the location
 * permission request to onPermissionsGranted or onPermissionsDenied.
 */
public class FundMainFragment extends LazyPagerFragment implements PermissionHelper
		.PermissionCallback {

	@BindView(R.id.pager_balance)
	ViewPager mBalancePager;
	@BindView(R.id.tv_credit_card_more)
	View mCreditCardMore;
	@BindView(R.id.rv_chanel)
	RecyclerView mEntryViewRv;
	@BindView(R.id.tv_loan_more)
	View mRecommendLoanMore;
	@BindView(R.id.tv_credit_card_title)
	TextView mCreditCardTv;
	@BindView(R.id.tv_recommend_loan_title)
	TextView mRecommendLoanTv;
	@BindView(R.id.tv_home_city)
	TextView mHomeCityTv;
	@BindView(R.id.iv_home_message)
	ImageView mHomeMessageIv;
	@BindView(R.id.indicator_panel)
	LinearLayout mIndicatorPanel;
	@BindView(R.id.include_balance)
	View mBalanceView;
	@BindView(R.id.include_empty_balance)
	View mEmptyBalanceView;
	@BindView(R.id.include_credit_card)
	View mCreditCardContainer;
	@BindView(R.id.simple_banner)
	SimpleBanner<UniversalModel> mSimpleBanner;
	@BindView(R.id.notice_view)
	NoticeView mNoticeView;
	@BindView(R.id.include_recommend_loan)
	View mRecommendLoanContainer;
	@BindView(R.id.rv_recommend_loan)
	RecyclerView mRecommendLoanRv;
	@BindView(R.id.rv_credit_card)
	RecyclerView mCreditCardRv;
	@BindView(R.id.refresh_home_layout)
	SwipeRefreshLayout mRefreshHomeLayout;
	@BindView(R.id.tv_credit_card_notification_title)
	TextView mCreditCardNoticeTv;
	@BindView(R.id.card_notice_view)
	NoticeView mCardNoticeView;

	private Unbinder unbinder;

	private BalancePagerAdapter balanceAdapter;
	private HomeEntryAdapter entryAdapter;
	/**
	 * Kept so a banner click can look up its model by position; it stays null until loadHomeBanner
	 * succeeds, and the click handler checks for that.
	 */
	private List<UniversalModel> bannerList;
	/**
	 * The models behind mNoticeView; the click handler uses the displayed child index to pick an
	 * item from this list.
	 */
	private List<UniversalModel> noticeList;
	private LoanCardAdapter loanAdapter;
	private CardAdapter creditCardAdapter;
	/**
	 * Update info read from prefs in setupAdapters and re-checked on every resume for a forced
	 * update.
	 */
	private UpdateModel updateModel;
	private LocationHelper locationHelper;
	private String locationCity;
	private AlertDialog cityDialog;
	/**
	 * The city that the confirm button posts; it is rewritten on each showCityDialog call, so the
	 * one reused dialog always confirms the latest city.
	 */
	private SupportCity.ListEntity dialogCity;
	/**
	 * Read once in initData. It is sent as the 1/0 flag on four home requests and decides whether
	 * the two "more" links and the home advertisement appear.
	 */
	private boolean loanTabEnabled;
	/**
	 * Created by the first MessageEvent and hung on mHomeMessageIv.
	 */
	private BadgeTextView messageBadge;

	//软件升级提示
	private UpdateDialog updateDialog;
	private HomeApiService homeApi;
	/**
	 * One dot view per balance page when there are two or more pages, otherwise empty; after
	 * refreshIndicators the panel holds exactly these views.
	 */
	private final List<View> indicatorViews = new ArrayList<>();
	/**
	 * Every dot shares these two drawables; selectIndicator only changes which one each dot uses.
	 */
	private ShapeDrawable selectedDot;
	private ShapeDrawable unselectedDot;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_fund;
	}

	@Override
	protected void initData() {
		super.initData();
		// Later reads use this cached value, so a change in LoanPageUtil only takes effect when
		// initData runs again.
		loanTabEnabled = LoanPageUtil.isLoanTabEnabled();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A forced update is re-checked on every resume so its prompt keeps returning.
		if (AppUpdateHelper.isForcedUpdate(updateModel)) {
			AppUpdateHelper.checkUpdate(mContext, updateModel, updateDialog);
		}
		startCarousels();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopCarousels();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (unbinder != null) {
			unbinder.unbind();
		}
		if (locationHelper != null) {
			locationHelper.clearCallback();
		}
		if (cityDialog != null) {
			cityDialog.dismiss();
		}
		// The badge hangs on the old message icon; the next message event attaches a new one.
		messageBadge = null;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Keeps the banner and notice strips from animating while this pager page is off screen.
		if (isVisibleToUser) {
			startCarousels();
		} else {
			stopCarousels();
		}
	}

	@Override
	protected void loadData() {
		// Also the swipe-refresh handler. Only refreshAccountInfo turns the spinner off; the other
		// six requests override only onSuccess, so a failure leaves their section as it was.
		refreshAccountInfo();
		loadHomeEntry();
		loadHomeBanner();
		loadRecommendLoan();
		loadCreditCard();
		loadHotNews();
		loadCreditNews();
	}

	@Override
	public void initView(View rootView) {
		unbinder = ButterKnife.bind(this, rootView);

		// Starts from the stored city name. onCityChangeEvent overwrites it, and checkCityChange
		// compares a located city against this text.
		mHomeCityTv.setText(AppUtils.getCityName());
		mCreditCardMore.setVisibility(loanTabEnabled ? View.VISIBLE : View.GONE);
		mRecommendLoanMore.setVisibility(loanTabEnabled ? View.VISIBLE : View.GONE);
		mRefreshHomeLayout.setColorSchemeColors(getResources().getIntArray(R.array
				.gjj_loading_colors));
		mRefreshHomeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});
		mBalancePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// Keeps the dot row in step with swipes on the balance pager.
				selectIndicator(position);
			}
		});
		balanceAdapter = new BalancePagerAdapter(mContext);
		mBalancePager.setAdapter(balanceAdapter);
		// Gray 777777 marks the current page and gray cccccc the others; the banner indicator
		// below uses the same pair.
		selectedDot = createDot(ContextCompat.getColor(mContext, R.color.gray_777777));
		unselectedDot = createDot(ContextCompat.getColor(mContext, R.color.gray_cccccc));
		mSimpleBanner.setBannerLoader(new BannerImageLoader())
				.setIndicatorSelectedColor(ContextCompat.getColor(mContext, R.color.gray_777777))
				.setIndicatorNormalColor(ContextCompat.getColor(mContext, R.color.gray_cccccc))
				.setOnBannerClickListener(new BannerClickListener() {
					@Override
					public void onBannerClick(int position) {
						// A click can arrive before loadHomeBanner succeeds, while bannerList is
						// still null.
						if (CommonUtils.isEmpty(bannerList)) return;
						UniversalModel model = bannerList.get(position);
						EntryJumper.jump(mContext, model, getFragmentManager());
						Analytics.onEvent(mContext, R.string.event_home_banner, model.statId);
					}
				});
		// The home advertisement is requested only when it is allowed and the loan tab is enabled.
		if (HomeAdvertisementManager.isAdDisplayAllowed() && loanTabEnabled) {
			HomeAdvertisementManager.requestHomeAdvertisement(this);
		}

		// Clicks on these six ids are routed to onClick below.
		setOnClickListeners(rootView, new int[]{R.id.tv_home_city, R.id.iv_home_message, R
				.id.tv_query_found, R.id.notice_view, R.id.tv_loan_more, R
				.id.tv_credit_card_more});
	}

	@Override
	public void setupAdapters() {
		updateModel = PrefsUtils.getObject("APP_UPDATE_INFO", UpdateModel.class);
		if (AppUpdateHelper.isUpdateAvailable(updateModel)) { //检查更新
			// The dialog is built once and reused by later checks in onResume.
			if (updateDialog == null) {
				updateDialog = new UpdateDialog(mContext, updateModel);
			}
			AppUpdateHelper.checkUpdate(mContext, updateModel, updateDialog);
		}

		// Every load method except refreshAccountInfo dereferences homeApi, so it must be set
		// before loadData runs.
		homeApi = RetrofitClient.getInstance().create(HomeApiService.class);
		locationHelper = LocationHelper.getInstance();
		locationHelper.setCallback(new LocationHelper.LocationCallback() {
			@Override
			public void onLocationResult(BDLocation location, boolean success) {
				// A failed fix or a blank city name is ignored, so no city lookup or dialog
				// follows.
				if (success && StringUtils.isNotBlank(location.getCity())) {
					locationCity = location.getCity();
					loadSupportCities();
				}
			}
		});
		// Records when the city dialog was last declined. The permission request, and with it the
		// whole location chain, runs when no time is stored or when getDayDiff at the yyyy-MM-dd
		// pattern between that time and now is positive, so a decline suppresses the prompt for
		// the rest of that calendar day.
		String lastShowTime = PrefsUtils.getString("HOME_LOCATION_DIALOG_SHOW_TIME");
		if (StringUtils.isBlank(lastShowTime) || DateUtil.getDayDiff("yyyy-MM-dd HH:mm:ss",
				"yyyy-MM-dd", lastShowTime, DateUtil.formatNow("yyyy-MM-dd HH:mm:ss")) > 0) {
			locationHelper.requestPermissions(this);
		}
		// Shows balances from local data at once, before any network refresh.
		showBalances(AccountInfoHelper.getAccountInfoList());

		// The five columns match the five entries from buildEntries, so the initial entries fill
		// one row.
		final GridLayoutManager entryLayoutManager = new GridLayoutManager(mContext, 5);
		mEntryViewRv.setLayoutManager(entryLayoutManager);
		entryAdapter = new HomeEntryAdapter(buildEntries());
		entryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
			@Override
			public void onItemClick(UniversalModel item) {
				EntryJumper.jump(mContext, item, getFragmentManager());
				Analytics.onEvent(mContext, R.string.event_home_entry, item.statId);
			}
		});
		mEntryViewRv.setAdapter(entryAdapter);
		// Nested scrolling is off so that the list moves with the surrounding page instead of
		// scrolling on its own.
		mEntryViewRv.setNestedScrollingEnabled(false);


		LinearLayoutManager loanLayoutManager = new LinearLayoutManager(mContext,
				LinearLayoutManager.HORIZONTAL, false);
		mRecommendLoanRv.setLayoutManager(loanLayoutManager);
		loanAdapter = new LoanCardAdapter(0);
		loanAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
			@Override
			public void onItemClick(UniversalModel item) {
				EntryJumper.jump(mContext, item, getFragmentManager());
				Analytics.onEvent(mContext, R.string.event_home_loan, item.statId);
			}
		});
		mRecommendLoanRv.setAdapter(loanAdapter);
		mRecommendLoanRv.setNestedScrollingEnabled(false);

		LinearLayoutManager creditCardLayoutManager = new LinearLayoutManager(mContext);
		mCreditCardRv.setLayoutManager(creditCardLayoutManager);
		creditCardAdapter = new CardAdapter();
		creditCardAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
			@Override
			public void onItemClick(UniversalModel item) {
				// The analytics event is logged on every click, even when the login check then
				// stops the jump.
				Analytics.onEvent(mContext, R.string.event_home_creditCard, item.statId);
				// Items with needLogin 1 jump only when checkLogin returns true; all other items
				// jump directly.
				if (item.needLogin != 1 || LoginUtils.checkLogin(getFragmentManager())) {
					EntryJumper.jump(mContext, item, getFragmentManager());
				}
			}
		});
		mCreditCardRv.setAdapter(creditCardAdapter);
		mCreditCardRv.setNestedScrollingEnabled(false);
		DividerItemDecoration decoration = new DividerItemDecoration();
		// Dividers start 15dp in from the left edge.
		decoration.setPadding(CommonUtils.dpToPx(15.0F), 0, 0, 0);
		mCreditCardRv.addItemDecoration(decoration);
	}

	private void refreshAccountInfo() {
		// Precondition: the fragment is prepared and a user is logged in. Bus events can call this
		// outside a swipe, so the spinner is switched on here explicitly.
		if (isPrepared() && LoginUtils.isLoggedIn()) {
			mRefreshHomeLayout.setRefreshing(true);
			RetrofitClient.getInstance().create(UserApiService.class)
					.getUserAccountInfo("")
					.compose(this.<GjjDefaultUserData>bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
					.compose(RxSchedulers.<GjjDefaultUserData>applySchedulers())
					.subscribe(new ResponseCallback<GjjDefaultUserData>() {
						@Override
						public void onSuccess(GjjDefaultUserData data, String msg) {
							mRefreshHomeLayout.setRefreshing(false);
							// The pager is updated before the prefs and the event, so listeners
							// fire after the screen already shows the new data.
							showBalances(data.accountList);
							// Listeners get AccountInfoChangedEvent in both branches; an empty
							// list removes the cached ACCOUNT_INFO JSON instead of saving it.
							if (CommonUtils.isNotEmpty(data.accountList)) {
								PrefsUtils.putString("ACCOUNT_INFO", JsonUtils
										.toJson(data.accountList));
								EventBus.getInstance().post(new AccountInfoChangedEvent());
							} else { //数据为空的时候也需要通知
								PrefsUtils.remove("ACCOUNT_INFO");
								EventBus.getInstance().post(new AccountInfoChangedEvent());
							}
						}

						@Override
						public void onFailure(int code, String msg) {
							super.onFailure(code, msg);
							showToast(msg);
							mRefreshHomeLayout.setRefreshing(false);
							// The error code is also passed to LoginUtils, which receives the
							// fragment manager so that it can show UI.
							LoginUtils.handleErrorCode(code, getFragmentManager());
						}
					});

		} else if (mRefreshHomeLayout != null) {
			// A swipe has already turned the spinner on, so it is switched off here; the null
			// check covers calls made while the views are unbound.
			mRefreshHomeLayout.setRefreshing(false);
		}
	}

	private void showBalances(List<GjjDefaultUserData.AccountInfoEntity> accountInfoList) {
		// When logged out or given a null or empty list, only the empty panel is shown, and the
		// pager keeps its old data hidden.
		if (!LoginUtils.isLoggedIn() || CommonUtils.isEmpty(accountInfoList)) {
			mBalanceView.setVisibility(View.GONE);
			mEmptyBalanceView.setVisibility(View.VISIBLE);
		} else {
			mBalanceView.setVisibility(View.VISIBLE);
			mEmptyBalanceView.setVisibility(View.GONE);
			// Example: two accounts holding two and one balances give three pages, three dots, and
			// page 0 selected.
			balanceAdapter.setData(toUserBalances(accountInfoList));
			mBalancePager.setCurrentItem(0, false);
			// The limit equals the page count, so every balance page stays alive while the user
			// swipes.
			mBalancePager.setOffscreenPageLimit(balanceAdapter.getCount());
			// The order matters: build the dot list, swap it into the panel, then color it.
			showIndicators(balanceAdapter.getCount());
			refreshIndicators();
			// Called directly because setCurrentItem(0) on a pager already at page 0 does not fire
			// onPageSelected.
			selectIndicator(0);
		}
	}

	/**
	 * Flattens accounts into pages: each entry of each account's balList becomes one page, which
	 * carries its own balance and type plus the account's updateddays, caccount, businessType and
	 * caddressCode.
	 */
	private List<GjjDefaultUserData.UserBalanceEntity> toUserBalances
			(List<GjjDefaultUserData.AccountInfoEntity> accountInfoList) {
		if (CommonUtils.isEmpty(accountInfoList)) return null;
		List<GjjDefaultUserData.UserBalanceEntity> balanceList = new ArrayList<>();
		for (GjjDefaultUserData.AccountInfoEntity accountInfo : accountInfoList) {
			// An account without balances adds no page.
			if (CommonUtils.isEmpty(accountInfo.balList)) {
				continue;
			}
			for (GjjDefaultUserData.UserBalanceEntity balanceEntity : accountInfo.balList) {
				balanceList.add(new GjjDefaultUserData.UserBalanceEntity(balanceEntity.cbalance,
						balanceEntity.type, accountInfo.updateddays, accountInfo.caccount,
						accountInfo.businessType, accountInfo.caddressCode));
			}
		}
		return balanceList;
	}

	/**
	 * The five entries the grid shows at first; a successful loadHomeEntry replaces them through
	 * setData.
	 */
	private List<UniversalModel> buildEntries() {
		List<UniversalModel> entries = new ArrayList<>(5);
		entries.add(new UniversalModel(1, 1, "查社保"));
		entries.add(new UniversalModel(0, 0, "代缴"));
		entries.add(new UniversalModel(0, 0, "信用卡"));
		entries.add(new UniversalModel(0, 0, "金融工具"));
		entries.add(new UniversalModel(0, 0, "全部服务"));
		return entries;
	}

	private void loadHomeEntry() {
		homeApi.getHomeEntry((loanTabEnabled ? 1 : 0), "gjj_index_entry")
				.compose(this.<GroupModel>bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
				.compose(RxSchedulers.<GroupModel>applySchedulers())
				.subscribe(new ResponseCallback<GroupModel>() {
					@Override
					public void onSuccess(GroupModel data, String msg) {
						// On failure the built-in entries remain.
						entryAdapter.setData(data.contents);
					}
				});
	}

	private void loadHomeBanner() {
		homeApi.getHomeBanner((loanTabEnabled ? 1 : 0), "index_banner_height")
				.compose(this.<GroupModel>bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
				.compose(RxSchedulers.<GroupModel>applySchedulers())
				.subscribe(new ResponseCallback<GroupModel>() {
					@Override
					public void onSuccess(GroupModel data, String msg) {
						bannerList = data.contents;
						mSimpleBanner.setData(bannerList);
					}
				});
	}

	private void loadRecommendLoan() {
		homeApi.getHomeLoan((loanTabEnabled ? 1 : 0), "index_loan")
				.compose(this.<GroupModel>bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
				.compose(RxSchedulers.<GroupModel>applySchedulers())
				.subscribe(new ResponseCallback<GroupModel>() {
					@Override
					public void onSuccess(GroupModel data, String msg) {
						// This container is made visible only here, after the first successful
						// response.
						mRecommendLoanContainer.setVisibility(View.VISIBLE);
						mRecommendLoanTv.setText(data.title);
						loanAdapter.setData(data.contents);
					}
				});
	}

	private void loadCreditCard() {
		homeApi.getHomeCredit((loanTabEnabled ? 1 : 0))
				.compose(this.<GroupModel>bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
				.compose(RxSchedulers.<GroupModel>applySchedulers())
				.subscribe(new ResponseCallback<GroupModel>() {
					@Override
					public void onSuccess(GroupModel data, String msg) {
						// As with loans, the credit card section is made visible only once a
						// response arrives.
						mCreditCardContainer.setVisibility(View.VISIBLE);
						mCreditCardTv.setText(data.title);
						creditCardAdapter.setData(data.contents);
					}
				});
	}

	private void loadHotNews() {
		homeApi.getHotNews("index_information")
				.compose(this.<GroupModel>bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
				.compose(RxSchedulers.<GroupModel>applySchedulers())
				.subscribe(new ResponseCallback<GroupModel>() {
					@Override
					public void onSuccess(GroupModel data, String msg) {
						noticeList = data.contents;
						// The strip is hidden when the response has no items.
						mNoticeView.setVisibility(CommonUtils.isNotEmpty(noticeList) ? View.VISIBLE : View
								.GONE);
						mNoticeView.setNotices(extractTitles(noticeList));
					}
				});
	}

	private void loadCreditNews() {
		homeApi.getHotNews("index_credit_information")
				.compose(this.<GroupModel>bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
				.compose(RxSchedulers.<GroupModel>applySchedulers())
				.subscribe(new ResponseCallback<GroupModel>() {
					@Override
					public void onSuccess(GroupModel data, String msg) {
						mCreditCardNoticeTv.setText(data.title);
						// An empty response updates the title but keeps any notices already shown.
						if (CommonUtils.isNotEmpty(data.contents)) {
							mCardNoticeView.setNotices(extractTitles(data.contents));
						}
					}
				});
	}

	/**
	 * Returns null for null or empty input. Null items and items with blank titles are skipped, so
	 * the result can be shorter than the input.
	 */
	private List<String> extractTitles(List<UniversalModel> datas) {
		if (CommonUtils.isEmpty(datas)) return null;
		List<String> titles = new ArrayList<>();
		for (UniversalModel data : datas) {
			if (data != null && !StringUtils.isBlank(data.title)) {
				titles.add(data.title);
			}
		}
		return titles;
	}

	private void loadSupportCities() {
		String cacheData = CacheManager.getInstance().get("CITY_CODE_LIST");
		List<SupportCity.ListEntity> cacheList = JsonUtils.parseList(cacheData,
				SupportCity.ListEntity.class);
		// On a cache hit, no network request is made.
		if (CommonUtils.isNotEmpty(cacheList)) {
			checkCityChange(locationCity, cacheList);
		} else {
			RetrofitClient.getInstance().create(ApiService.class)
					.getCityList("")
					.compose(this.<CityListModel>bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
					.compose(RxSchedulers.<CityListModel>applySchedulers())
					.subscribe(new ResponseCallback<CityListModel>() {
						@Override
						public void onSuccess(CityListModel data, String msg) {
							// The city check runs before caching; the lifetime passed to
							// CacheManager is 24*60*60 = 86400.
							if (CommonUtils.isNotEmpty(data.list)) {
								checkCityChange(locationCity, data.list);
								CacheManager.getInstance().put("CITY_CODE_LIST", JsonUtils
										.toJson(data.list), 24 * 60 * 60);
							}
						}
					});
		}
	}

	private void checkCityChange(String name, List<SupportCity.ListEntity> cities) {
		final SupportCity.ListEntity city = findCity(name, cities);
		// The check runs only for a supported city whose name differs, ignoring case, from the
		// city shown in the header, so locating the city already shown does nothing.
		if (city != null && !mHomeCityTv.getText().toString().equalsIgnoreCase(city
				.ccityname)) {
			showCityDialog(city);
		}
	}

	private void showCityDialog(final SupportCity.ListEntity city) {
		// The dialog is built once with setCancelable(false), so only its two buttons (or
		// onDestroyView) close it.
		// Later calls only change the message and the city that confirm switches to.
		dialogCity = city;
		if (cityDialog == null) {
			cityDialog = new AlertDialog.Builder(getContext())
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming posts the city, and onCityChangeEvent then updates the
							// header; no time is recorded, so a later launch can prompt again.
							CityChangeEvent.post(dialogCity);
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling records the current time, which setupAdapters reads to
							// skip the location prompt for the rest of that day.
							cityDialog.cancel();
							PrefsUtils.putString("HOME_LOCATION_DIALOG_SHOW_TIME",
									DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
						}
					}).setCancelable(false)
					.create();
		}
		cityDialog.setTitle("");
		// The message names the city from this call, so a reused dialog shows the latest result.
		cityDialog.setMessage(StringUtils.getString(R.string.dialog_msg_location_changed,
				new Object[]{city.ccityname}));
		// Calling show again while the dialog is visible is avoided, and the updated message
		// appears in place.
		if (!cityDialog.isShowing()) {
			cityDialog.show();
		}
	}

	/**
	 * Returns the first city whose name matches, ignoring case; it returns null for a blank name,
	 * an empty list, or no match.
	 */
	private SupportCity.ListEntity findCity(String name, List<SupportCity.ListEntity> cities) {
		if (StringUtils.isBlank(name) || CommonUtils.isEmpty(cities)) return null;
		for (SupportCity.ListEntity city : cities) {
			if (city != null && name.equalsIgnoreCase(city.ccityname)) {
				return city;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first for every click; the switch only adds the home-screen
		// actions.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_loan_more:
				openActivity(LoanActivity.class);
				Analytics.onEvent(mContext, StringUtils.getString(R.string.event_home_loan_more));
				break;
			case R.id.tv_home_city:
				openActivity(CityChooseActivity.class);
				break;
			case R.id.iv_home_message:
				// The message screen opens, and the badge is cleared, only after the login check
				// passes; the analytics event is logged either way.
				if (LoginUtils.checkLogin(getFragmentManager())) {
					openActivity(MyMessageActivity.class);
					hideMessageBadge();
				}
				Analytics.onEvent(mContext, StringUtils.getString(R.string.event_home_notification));
				break;
			case R.id.notice_view: //热点
				if (CommonUtils.isEmpty(noticeList)) break;
				int index = mNoticeView.getDisplayedChild();
				// The displayed child index is range-checked against noticeList before it is used
				// as a list index.
				if (index >= 0 && index < noticeList.size()) {
					UniversalModel model = noticeList.get(index);
					// androidLink is appended to a fixed host, so it is treated as a path; a blank
					// link opens nothing.
					if (StringUtils.isNotBlank(model.androidLink)) {
						WebActivity.start(mContext, getString(R.string.hot_notice),
								"http://cms.example" + model.androidLink, true);
					}
				}
				Analytics.onEvent(mContext, StringUtils.getString(R.string.event_home_hotInfo));
				break;
			case R.id.tv_credit_card_more: //更多信用卡
				// Opens a fixed web page; the link is only shown when loanTabEnabled is set.
				WebActivity.open(mContext, getString(R.string.home_tab_title_credit),
						"http://www.cards.example/5/coop/index.html?ADTAG=gjj-1&ichannelid=142");
				Analytics.onEvent(mContext, StringUtils.getString(R.string.event_home_creditCard_more));
				break;
			case R.id.tv_query_found:
				if (LoginUtils.checkLogin(getFragmentManager())) {
					// Login is required before the add-account screen opens with the current
					// address code.
					startActivity(AddAccountActivity.newIntent(mContext, AppUtils.getAddressCode(), 0));
				}
				Analytics.onEvent(mContext, StringUtils.getString(R.string.event_home_fundQuery));
				break;
		}
	}

	@Subscribe
	public void onLoginSuccessEvent(LoginSuccessEvent event) {
		refreshAccountInfo();
	}

	@Subscribe
	public void onLoginOutEvent(LogOutEvent event) {
		// A null list makes showBalances show the empty panel; the cached account JSON is then
		// dropped.
		showBalances(null);
		PrefsUtils.remove("ACCOUNT_INFO");
		hideMessageBadge();
	}

	@Subscribe
	public void onChangeAccountEvent(ChangeAccountEvent event) {
		refreshAccountInfo();
	}

	@Subscribe
	public void onHomeRefreshEvent(AccountChangedEvent event) {
		refreshAccountInfo();
	}

	@Subscribe
	public void onCityChangeEvent(CityChangeEvent event) {
		// Only the header text changes; checkCityChange compares later locations against this new
		// text.
		mHomeCityTv.setText(event.getCity().ccityname);
	}

	@Subscribe
	public void onMessageDeliver(MessageEvent event) {
		// The badge is created lazily and attached to the message icon, 8dp square.
		if (messageBadge == null) {
			messageBadge = new BadgeTextView(mContext);
			messageBadge.setTargetView(mHomeMessageIv);
			messageBadge.setBadgeMargin(17, 17, 17, 17);
			messageBadge.setWidth(CommonUtils.dpToPx(8.0F));
			messageBadge.setHeight(CommonUtils.dpToPx(8.0F));
			messageBadge.setHideOnNull(false);
		}
		// A status of 1 shows the badge; any other status makes it invisible.
		messageBadge.setVisibility(event.getStatus() == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	private void hideMessageBadge() {
		// Does nothing before the first MessageEvent or when the badge is not on screen.
		if (messageBadge != null && messageBadge.isShown()) {
			messageBadge.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only builds the views; refreshIndicators puts them into the panel. With num 0 or 1 the list
	 * stays empty, so a single page shows no dots. Example num=3: dot 0 has no left margin, while
	 * dots 1 and 2 share one LayoutParams with a 20dp left margin; all dots are 5dp square.
	 */
	private void showIndicators(int num) {
		if (!indicatorViews.isEmpty()) {
			indicatorViews.clear();
		}
		if (num > 1) {
			final int dotSize = CommonUtils.dpToPx(5.0F);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
			lp.leftMargin = CommonUtils.dpToPx(20.0F);
			for (int i = 0; i < num; i++) {
				View dot = new View(mContext);
				if (i == 0) {
					dot.setLayoutParams(new LinearLayout.LayoutParams(dotSize, dotSize));
				} else {
					dot.setLayoutParams(lp);
				}
				CommonUtils.setBackground(dot, unselectedDot);
				indicatorViews.add(dot);
			}
		}
	}

	private void refreshIndicators() {
		// Old dots are removed first, so repeated refreshes do not stack rows.
		if (mIndicatorPanel.getChildCount() > 0) {
			mIndicatorPanel.removeAllViews();
		}
		for (View v : indicatorViews) {
			mIndicatorPanel.addView(v);
		}
	}

	/**
	 * A selected index outside the list leaves every dot unselected.
	 */
	private void selectIndicator(int selected) {
		int size = indicatorViews.size();
		for (int i = 0; i < size; i++) {
			View view = indicatorViews.get(i);
			if (i == selected) {
				CommonUtils.setBackground(view, selectedDot);
			} else {
				CommonUtils.setBackground(view, unselectedDot);
			}
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Other request codes are ignored.
		if (requestCode == 100) {
			// The fix is delivered to the callback set in setupAdapters.
			locationHelper.startLocation();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		if (requestCode == 100) {
			// On denial, the settings dialog points the user to enable location.
			PermissionHelper.showSettingsDialog(this, "请到设置中打开定位权限", R.string.confirm,
					R.string.cancel, null, perms);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
		// PermissionHelper receives this fragment as its callback and reports the result back
		// through onPermissionsGranted or onPermissionsDenied.
		PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	/**
	 * Supplies the banner with SimpleDraweeView pages and binds each page's image from its model.
	 */
	private class BannerImageLoader implements BannerLoader<UniversalModel> {

		@Override
		public void bindView(Context context, UniversalModel model, View view) {
			// A null model or blank image leaves the placeholder drawable shown.
			if (model != null && StringUtils.isNotBlank(model.image)) {
				((SimpleDraweeView) view).setImageURI(EntryJumper.getImageUri(model.image));
			}
		}

		@Override
		public View createView(Context context) {
			// bindView casts the view to SimpleDraweeView, so both methods must use the same
			// view type.
			SimpleDraweeView ivBanner = new SimpleDraweeView(context);
			GenericDraweeHierarchy hierarchy = ivBanner.getHierarchy();
			// Images fade in over 300ms, and the placeholder and failure states use the same
			// drawable, stretched with FIT_XY.
			hierarchy.setFadeDuration(300);
			hierarchy.setPlaceholderImage(R.drawable.default_around_service2,
					ScalingUtils.ScaleType.FIT_XY);
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
			hierarchy.setFailureImage(R.drawable.default_around_service2,
					ScalingUtils.ScaleType.FIT_XY);
			return ivBanner;
		}
	}

	/**
	 * A filled oval in the given color; its size comes from the dot view's 5dp layout params.
	 */
	private ShapeDrawable createDot(int color) {
		ShapeDrawable indicatorDot = new ShapeDrawable(new OvalShape());
		indicatorDot.getPaint().setColor(color);
		return indicatorDot;
	}

	private void startCarousels() {
		// ButterKnife nulls the bound fields on unbind, and visibility callbacks can arrive while
		// the views are unbound, so each view is checked.
		if (mSimpleBanner != null) {
			mSimpleBanner.startAutoPlay();
		}
		if (mNoticeView != null) {
			mNoticeView.startFlipping();
		}
		if (mCardNoticeView != null) {
			mCardNoticeView.startFlipping();
		}
	}

	/**
	 * Mirrors startCarousels with the same null checks, for pause and for the page becoming
	 * hidden.
	 */
	private void stopCarousels() {
		if (mSimpleBanner != null) {
			mSimpleBanner.stopAutoPlay();
		}
		if (mNoticeView != null) {
			mNoticeView.stopFlipping();
		}
		if (mCardNoticeView != null) {
			mCardNoticeView.stopFlipping();
		}
	}
}
