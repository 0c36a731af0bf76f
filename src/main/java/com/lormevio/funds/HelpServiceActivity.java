/*
 * Builds a help-service screen from one grouped content request. initViews wires a four-column
 * entry grid, an image banner, a two-column service grid with spacing, and an expandable question
 * list. loadData, which pull to refresh also calls, requests the groups under a single key, and
 * showGroups routes each group to its widget by location key. The banner and question lists are
 * kept in fields that the click listeners index into. The title shows the current city and opens
 * city choice, and both a new intent and a city-change event pass the chosen city name to
 * updateCity.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lormevio.adapter2.HomeEntryAdapter;
import com.lormevio.adapter2.ServiceChannelAdapter;
import com.lormevio.apiservice.ApiService;
import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.common.Analytics;
import com.lormevio.common.base.BaseToolbarActivity;
import com.lormevio.data.GroupModel;
import com.lormevio.data.SupportCity;
import com.lormevio.data.UniversalModel;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.banner.BannerClickListener;
import com.lormevio.ui.banner.BannerLoader;
import com.lormevio.ui.banner.SimpleBanner;
import com.lormevio.ui.customview.ExpandableTextViewGroup;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.util.AppUtils;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.EntryJumper;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;
import com.squareup.otto.Subscribe;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HelpServiceActivity extends BaseToolbarActivity {

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_chanel)
    RecyclerView mChanelRv;
    @BindView(R.id.simple_banner)
    SimpleBanner<UniversalModel> mSimpleBanner;
    @BindView(R.id.rv_service)
    RecyclerView mServiceRv;
    @BindView(R.id.tv_service_chanel_group_title)
    TextView mServiceChancelGroupTitleTv;
    @BindView(R.id.tv_common_question_group_title)
    TextView mCommonQuestionGroupTitleTv;
    @BindView(R.id.expand_view_group)
    ExpandableTextViewGroup mExpandTextViewGroup;

    private ServiceChannelAdapter serviceAdapter;
    private List<UniversalModel> bannerModels;
    private List<UniversalModel> questionModels;
    private HomeEntryAdapter channelAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_service;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.gjj_query_help_service);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    /**
     * Replaces the title with the current city name, puts a location icon at its end, and makes it
     * open city choice with this class passed along; onNewIntent below reads a chosen city from a
     * new intent.
     */
    @Override
    protected void bindTitleView(TextView titleView) {
        super.bindTitleView(titleView);
        titleView.setText(AppUtils.getCityName());
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_gray_location, 0);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(CityChooseActivity.newIntent(HelpServiceActivity.this, HelpServiceActivity.class));
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Binding must come first because every following line uses a bound field.
        ButterKnife.bind(this);

        mRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.gjj_loading_colors));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // With nested scrolling off, the grid moves with its outer scroll container instead of
        // scrolling on its own.
        mChanelRv.setHasFixedSize(true);
        mChanelRv.setNestedScrollingEnabled(false);
        mChanelRv.setLayoutManager(new GridLayoutManager(this, 4));
        channelAdapter = new HomeEntryAdapter(1);
        channelAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel universalModel) {
                EntryJumper.jump(mContext, universalModel, getSupportFragmentManager());
            }
        });
        mChanelRv.setAdapter(channelAdapter);

        mSimpleBanner.setBannerLoader(new BannerImageFactory())
                .setIndicatorSelectedColor(ContextCompat.getColor(mContext, R.color.gray_777777))
                .setIndicatorNormalColor(ContextCompat.getColor(mContext, R.color.gray_cccccc))
                .setOnBannerClickListener(new BannerClickListener() {
                    @Override
                    public void onBannerClick(int position) {
                        // Before any banner data arrives, clicks are ignored; otherwise the item's
                        // statId is logged before jumping.
                        if (CommonUtils.isEmpty(bannerModels)) {
                            return;
                        }
                        Analytics.onEvent(mContext, bannerModels.get(position).statId);
                        EntryJumper.jump(mContext, bannerModels.get(position), getSupportFragmentManager());
                    }
                });

        mServiceRv.setHasFixedSize(true);
        mServiceRv.setNestedScrollingEnabled(false);
        GridLayoutManager serviceGridLayoutManager = new GridLayoutManager(this, 2);
        mServiceRv.setLayoutManager(serviceGridLayoutManager);
        // Every item gets 10dp below it. Even positions are the left column and get 5dp on their
        // right; odd positions get 5dp on their left. That leaves a 10dp gap between the columns,
        // so for example position 0 gets right 5dp and position 1 gets left 5dp.
        mServiceRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = CommonUtils.dpToPx(10.0F);
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect.right = CommonUtils.dpToPx(5.0F);
                } else {
                    outRect.left = CommonUtils.dpToPx(5.0F);
                }
            }
        });
        serviceAdapter = new ServiceChannelAdapter();
        serviceAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel universalModel) {
                EntryJumper.jump(mContext, universalModel, getSupportFragmentManager());
                Analytics.onEvent(mContext, universalModel.statId);
            }
        });
        mServiceRv.setAdapter(serviceAdapter);

        mExpandTextViewGroup.setOnTitleClickListener(new ExpandableTextViewGroup.OnTitleClickListener() {
            @Override
            public void onTitleClick(int index, CheckedTextView titleTv, TextView contentTv) {
                // The index matches questionModels because that same list was passed to
                // setExpandData.
                Analytics.onEvent(getActivityContext(), questionModels.get(index).statId);
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadServiceData();
    }

    /**
     * The spinner is turned on here and off in both success and failure, so a refresh always ends.
     */
    private void loadServiceData() {
        mRefreshLayout.setRefreshing(true);

        RetrofitClient.getInstance().create(ApiService.class)
                .getGroupContents("gjj_detail_service")
                .compose(RxSchedulers.<List<GroupModel>>applySchedulers())
                .compose(this.<List<GroupModel>>bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ResponseCallback<List<GroupModel>>() {
                    @Override
                    public void onSuccess(List<GroupModel> groupModels, String message) {
                        mRefreshLayout.setRefreshing(false);
                        showGroups(groupModels);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        mRefreshLayout.setRefreshing(false);
                        showToast(message);
                    }
                });
    }

    /**
     * Location keys not listed are ignored, and a group absent from the response leaves its widget
     * as it was.
     */
    private void showGroups(List<GroupModel> groupModels) {
        for (GroupModel groupModel : groupModels) {
            switch (groupModel.locationKey) {
                case "gjj_detail_service_quick_entry":
                    channelAdapter.setData(groupModel.contents);
                    break;
                case "gjj_detail_service_help_advertisement":
                    // Kept in a field because the banner click listener looks up the clicked model
                    // by position.
                    bannerModels = groupModel.contents;
                    mSimpleBanner.setData(bannerModels);
                    break;
                case "gjj_detail_service_select_service":
                    mServiceChancelGroupTitleTv.setText(groupModel.title);
                    serviceAdapter.setData(groupModel.contents);
                    break;
                case "gjj_detail_service_question_answer":
                    questionModels = groupModel.contents;
                    mCommonQuestionGroupTitleTv.setText(groupModel.title);
                    // Titles and contents are read from questionModels at the same index, so each
                    // pair comes from one model.
                    mExpandTextViewGroup.setExpandData(questionModels, new ExpandableTextViewGroup.ExpandDataAdapter() {
                        @Override
                        public String getTitle(int groupIndex) {
                            return questionModels.get(groupIndex).title;
                        }

                        @Override
                        public String getContent(int groupIndex) {
                            return questionModels.get(groupIndex).subTitle;
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // The CITY_SELECT extra is cast to SupportCity.ListEntity, and its city name goes to
        // updateCity.
        updateCity(((SupportCity.ListEntity) newIntent.getSerializableExtra("CITY_SELECT")).getCcityname());
    }

    @OnClick(R.id.tv_more_question)
    public void onMoreQuestionClick() {
        openActivity(ForumActivity.class);
    }

    /**
     * Otto delivers posted CityChangeEvent objects here; the city name takes the same path as
     * onNewIntent.
     */
    @Subscribe
    public void onCityChangeEvent(CityChangeEvent event) {
        updateCity(event.getCity().getCcityname());
    }

    /**
     * Being static, the factory holds no reference to the activity. createView builds each banner
     * page with a 300 ms fade and detail_placeholder as both the placeholder and the failure
     * image, all scaled FIT_XY. bindView skips a null model or a blank image path, leaving the
     * view as it was.
     */
    private static class BannerImageFactory implements BannerLoader<UniversalModel> {

        @Override
        public void bindView(Context context, UniversalModel universalModel, View view) {
            if (universalModel == null || !StringUtils.isNotBlank(universalModel.image)) {
                return;
            }

            SimpleDraweeView draweeView = (SimpleDraweeView) view;
            draweeView.setImageURI(EntryJumper.getImageUri(universalModel.image));
        }

        @Override
        public View createView(Context context) {
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
            GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
            hierarchy.setFadeDuration(300);
            hierarchy.setPlaceholderImage(R.drawable.detail_placeholder, ScalingUtils.ScaleType.FIT_XY);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            hierarchy.setFailureImage(R.drawable.detail_placeholder, ScalingUtils.ScaleType.FIT_XY);
            return simpleDraweeView;
        }
    }
}
