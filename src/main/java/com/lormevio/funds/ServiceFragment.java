/*
 * Builds a service page with four parts inside a scrollable layout that supports pull-to-refresh:
 * a five-column grid of entry shortcuts, an image carousel, a row of "around" service images, and
 * a tabbed pager of ServiceListFragment lists. initData creates apiService, which loadData needs,
 * and initView binds the views that the request callbacks later fill. loadData sends three
 * independent ServiceApiService requests, and each one is disposed at DESTROY_VIEW. Each request
 * picks its location key through UrlSelector and passes "1" or "0" from loanTabEnabled. Pulling to
 * refresh repeats those requests and posts a RefreshEvent, which
 * ServiceListFragment.onRefreshEvent answers by reloading its first page. Tapping a tab switches
 * the pager page and the scroll layout's current scrollable container together.
 */
package com.lormevio.funds;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.adapter.FragmentTabAdapter;
import com.lormevio.adapter.ServiceEntryAdapter;
import com.lormevio.apiservice.ServiceApiService;
import com.lormevio.apiservice.UrlSelector;
import com.lormevio.busevents.RefreshEvent;
import com.lormevio.common.Analytics;
import com.lormevio.common.EventBus;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.GroupModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.nets.LoanPageUtil;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.banner.BannerClickListener;
import com.lormevio.ui.banner.BannerLoader;
import com.lormevio.ui.banner.SimpleBanner;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.scrollLayout.ScrollableLayout;
import com.lormevio.ui.viewpager.NoScrollViewPager;
import com.lormevio.util.AppUtils;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.EntryJumper;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends LazyPagerFragment {

    @BindView(R.id.srl_service)
    SwipeRefreshLayout mRefresh;

    @BindView(R.id.scroll_view)
    ScrollableLayout mScrollableLayout;

    @BindView(R.id.service_entry)
    RecyclerView entryListRv;

    @BindView(R.id.service_simple_banner)
    SimpleBanner<UniversalModel> mSimpleBanner;//轮播图

    @BindView(R.id.ll_container_titles)
    LinearLayout mTitleContainer;//头部导航

    @BindView(R.id.service_around)
    LinearLayout llAroundContainer;

    @BindView(R.id.service_viewPager)
    NoScrollViewPager mViewPager;

    private Unbinder unbinder;
    private ServiceEntryAdapter entryAdapter;
    private ServiceApiService apiService;
    /**
     * Holds the last list returned by the banner request, and the banner click listener indexes
     * into it. Each successful response replaces it, even with an empty or null list.
     */
    private List<UniversalModel> bannerModels;
    /**
     * Read once in initData. It picks "1" or "0" for all three requests and decides whether
     * around-service links are passed through fixUrl.
     */
    private boolean loanTabEnabled;

    /**
     * buildAroundViews clears and refills this list on every call and then returns this same
     * instance.
     */
    private List<SimpleDraweeView> aroundViews = new ArrayList<>();

    /**
     * Holds one page per tab title, in title order, so index i is both tab i and pager page i.
     */
    private List<ServiceListFragment> pageFragments = new ArrayList<>(); //viewpager 的资讯列表
    private List<TextView> titleViews = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service;
    }

    @Override
    protected void initData() {
        // Read only here, so every later request in this fragment uses this snapshot.
        loanTabEnabled = LoanPageUtil.isLoanTabEnabled();
        apiService = RetrofitClient.getInstance().create(ServiceApiService.class);
    }

    @Override
    protected void initView(View view) {
        // This must run first, because every @BindView field used below is null until then. The
        // returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        // Lays the entries out in five columns, so ten entries fill two full rows.
        entryListRv.setLayoutManager(new GridLayoutManager(getContext(), 5));
        // Stops the grid from dispatching nested scroll events, so it does not scroll on its own
        // inside the outer layout.
        entryListRv.setNestedScrollingEnabled(false);

        entryAdapter = new ServiceEntryAdapter();
        entryListRv.setAdapter(entryAdapter);
        entryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel item) {
                // Each entry tap navigates through EntryJumper and logs an analytics event with
                // the item's statId.
                EntryJumper.jump(mContext, item, getFragmentManager());
                Analytics.onEvent(mContext, R.string.event_service_entry, item.statId);
            }
        });

        mSimpleBanner.setBannerLoader(new BannerViewFactory())
                .setIndicatorSelectedColor(ContextCompat.getColor(mContext, R.color.gray_777777))
                .setIndicatorNormalColor(ContextCompat.getColor(mContext, R.color.gray_cccccc))
                .setOnBannerClickListener(new BannerClickListener() {
                    @Override
                    public void onBannerClick(int position) {
                        // bannerModels is set only when the banner request succeeds, so a tap
                        // before that finds it null and is ignored. The position indexes the same
                        // list that was passed to setData.
                        if (!CommonUtils.isEmpty(bannerModels)) {
                            UniversalModel model = bannerModels.get(position);
                            EntryJumper.jump(mContext, model, getFragmentManager());
                            Analytics.onEvent(mContext, R.string.event_home_banner, model.statId);
                        }
                    }
                });

        mRefresh.setColorSchemeColors(getResources().getIntArray(R.array.gjj_loading_colors));
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is stopped only inside loadBanners, on success, on failure,
                // or when isNetworkAvailable() is false.
                loadData();
                EventBus.getInstance().post(new RefreshEvent());
            }
        });

        // Builds the title tabs and pager pages from one string array, so tab count and page count
        // stay equal.
        initTabs();

        mScrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int y, int oldY) {
                // Pull-to-refresh works only while the layout is scrolled to its top (y == 0). Any
                // positive offset disables it, so a downward drag scrolls the content back instead
                // of refreshing.
                if (y > 0) {
                    mRefresh.setEnabled(false);
                } else {
                    mRefresh.setEnabled(true);
                }
            }
        });
        // Taps on these two ids are handled by the onClick switch below.
        setOnClickListeners(view, new int[]{R.id.around_service, R.id.iv_forum_entry});
    }

    private void initTabs() {
        // Titles and pages are built from this one array, so titleViews, pageFragments and the
        // pager stay aligned by index.
        String[] titles = getResources().getStringArray(R.array.service_title);
        addTitleTabs(titles);
        createPageFragments(titles);
        mViewPager.setNoScroll(true);
        FragmentTabAdapter adapter = new FragmentTabAdapter<>(getChildFragmentManager(), pageFragments);
        // Page 0 is registered as the scrollable container before any tab tap, to match
        // setCurrentItem(0) below.
        mScrollableLayout.getHelper().setCurrentScrollableContainer(pageFragments.get(0));
        mViewPager.setAdapter(adapter);
        // Keeps every other page alive: with 3 titles the limit is 2, so all three lists stay in
        // memory and keep their loaded data across tab switches.
        mViewPager.setOffscreenPageLimit(titles.length - 1);
        mViewPager.setCurrentItem(0);
    }

    private void addTitleTabs(String[] titles) {
        // Clears the old tabs first so a repeat call does not append a second set to the container
        // and to titleViews.
        if (CommonUtils.isNotEmpty(titleViews)) {
            mTitleContainer.removeAllViews();
            titleViews.clear();
        }

        for (int i = 0; i < titles.length; i++) {
            TextView titleView = new TextView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dpToPx(28));
            // Weight 1 on each tab splits the leftover row width equally, with the same margin on
            // both sides.
            params.weight = 1;
            params.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.service_title_margin), 0, mContext.getResources().getDimensionPixelSize(R
                    .dimen.service_title_margin), 0);
            titleView.setLayoutParams(params);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(titles[i]);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.gjj_ts_small));
            // The loop index is copied into a final local so each listener keeps its own tab
            // position.
            final int pos = i;
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The scroll container is switched together with the page so header scrolling
                    // follows the list that is actually visible.
                    mScrollableLayout.getHelper().setCurrentScrollableContainer(pageFragments.get(pos));
                    mViewPager.setCurrentItem(pos);
                    updateTabStyle(pos);
                }
            });
            titleViews.add(titleView);
            mTitleContainer.addView(titleView);
        }
        // Highlights the first tab to match page 0, which initTabs shows first.
        updateTabStyle(0);
    }

    /**
     * Walks every title view: the one at pos gets the highlighted colour and background, all
     * others get the normal style. A pos out of range leaves no tab highlighted.
     */
    private void updateTabStyle(int pos) {
        for (int i = 0; i < titleViews.size(); i++) {
            TextView textView = titleViews.get(i);
            if (pos == i) {
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.yellow_ff885b));
                textView.setBackgroundResource(R.drawable.bg_yellow_corner_4dp);
            } else {
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.black_686e76));
                textView.setBackgroundResource(R.drawable.bg_gray_cornor_4dp);
            }
        }
    }

    private void createPageFragments(String[] titles) {
        if (CommonUtils.isNotEmpty(pageFragments)) pageFragments.clear();
        // Types start at 1, so titles A, B, C give pages with types 1, 2, 3, and page index i
        // carries type i + 1.
        for (int i = 1; i < titles.length + 1; i++) {
            pageFragments.add(ServiceListFragment.newInstance(i));
        }
    }

    @Override
    protected void loadData() {
        // The three requests finish in any order, and only the banner request stops the refresh
        // spinner.
        loadEntries();
        loadBanners();
        loadAroundServices();
    }

    private void loadEntries() {
        apiService.getNewService(UrlSelector.chooseLocation("service_entry_five", "si_service_entry",
                "loan_service_entry"), loanTabEnabled ? "1" : "0")
                .compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel result, String message) {
                        // A null or empty result leaves the grid showing its previous entries.
                        if (CommonUtils.isNotEmpty(result.contents)) {
                            entryAdapter.setData(result.contents);
                        }
                    }
                });
    }

    private void loadBanners() {
        // Only the banner request checks isNetworkAvailable(). Every branch here clears the spinner
        // because nothing else does.
        if (isNetworkAvailable()) {
            apiService.getNewService(UrlSelector.chooseLocation("service_banner_small", "si_service_banner",
                    "loan_service_banner"), loanTabEnabled ? "1" : "0")
                    .compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseCallback<GroupModel>() {
                        @Override
                        public void onSuccess(GroupModel result, String message) {
                            mRefresh.setRefreshing(false);
                            // Stored even when empty so clicks use the latest list. The carousel
                            // itself is updated only when the list has items, so an empty response
                            // leaves the old pages on screen.
                            bannerModels = result.contents;
                            if (CommonUtils.isNotEmpty(bannerModels)) {
                                mSimpleBanner.setData(bannerModels);
                            }

                        }

                        @Override
                        public void onFailure(int failCode, String message) {
                            super.onFailure(failCode, message);
                            mRefresh.setRefreshing(false);
                        }
                    });
        } else {
            mRefresh.setRefreshing(false);
        }
    }

    private void loadAroundServices() {
        apiService.getNewService(UrlSelector.chooseLocation("service_around_middle", "si_service_around",
                "loan_service_around"), loanTabEnabled ? "1" : "0")
                .compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel result, String message) {
                        // buildAroundViews returns null for an empty result. showAroundViews then
                        // returns early and keeps the previous row.
                        List<SimpleDraweeView> views = buildAroundViews(result.contents);
                        showAroundViews(views);

                    }
                });
    }

    /**
     * Rebuilds aroundViews from the models and skips null entries. Each view has zero width and
     * weight 1, so N views share the row equally. With four views, each takes a quarter of the
     * width minus its 5dp side margins. Null or empty input clears the list and returns null.
     */
    private List<SimpleDraweeView> buildAroundViews(List<UniversalModel> models) {
        aroundViews.clear();
        if (CommonUtils.isEmpty(models)) {
            return null;
        }

        for (final UniversalModel model : models) {
            if (model == null) continue;

            // When loanTabEnabled is false, the link is passed through fixUrl and written back into
            // the model.
            model.androidLink = loanTabEnabled ? model.androidLink : AppUtils.fixUrl(model.androidLink);
            SimpleDraweeView aroundView = new SimpleDraweeView(mContext);
            aroundView.setBackgroundResource(R.drawable.normal_selector);
            aroundView.getHierarchy().setPlaceholderImage(R.drawable.default_around_service1, ScalingUtils.ScaleType.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(CommonUtils.dpToPx(5), 0, CommonUtils.dpToPx(5), CommonUtils
                    .dpToPx(10));
            params.weight = 1;
            aroundView.setLayoutParams(params);
            aroundView.setImageURI(model.image);
            aroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is captured per view, so each image opens its own title and link:
                    // the link as stored, or rewritten by fixUrl.
                    WebActivity.start(getContext(), model.title, model.androidLink, true);
                    Analytics.onEvent(getContext(), R.string.event_service_peripheralServices, model.statId);
                }
            });
            aroundViews.add(aroundView);
        }
        return aroundViews;
    }

    private void showAroundViews(List<SimpleDraweeView> views) {
        // Null or empty input returns before the container is touched, so the row already on
        // screen stays.
        if (CommonUtils.isEmpty(views)) {
            return;
        }

        // Old views are removed before the new ones are added, so the row is replaced rather than
        // appended to.
        if (llAroundContainer.getChildCount() > 0) {
            llAroundContainer.removeAllViews();
        }
        for (SimpleDraweeView view : views) {
            if (view != null) {
                llAroundContainer.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_forum_entry:
                openActivity(ForumActivity.class);
                Analytics.onEvent(getContext(), StringUtils.getString(R.string.event_service_community_more));
                break;

            case R.id.around_service:
                openActivity(AroundServiceActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * Carousel page factory. createView builds a SimpleDraweeView with a 300 ms fade, and the same
     * drawable serves as placeholder and failure image, all scaled FIT_XY. bindView then loads the
     * model's image into that view.
     */
    private class BannerViewFactory implements BannerLoader<UniversalModel> {

        @Override
        public void bindView(Context context, UniversalModel model, View view) {
            // A null model or a blank image leaves the page showing its placeholder. The cast
            // relies on the view being a SimpleDraweeView, as createView builds it.
            if (model == null) return;
            if (StringUtils.isNotBlank(model.image)) {
                ((SimpleDraweeView) view).setImageURI(EntryJumper.getImageUri(model.image));
            }
        }

        @Override
        public View createView(Context context) {
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
            GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
            hierarchy.setFadeDuration(300);
            hierarchy.setPlaceholderImage(R.drawable.default_around_service2, ScalingUtils.ScaleType.FIT_XY);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            hierarchy.setFailureImage(R.drawable.default_around_service2, ScalingUtils.ScaleType.FIT_XY);
            return simpleDraweeView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if initView never ran, and the check skips unbind in that case.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

}
