/*
 * Builds the loan home page from one grouped-content request. Each returned group is routed by its
 * location key to the category grid, to the recommended list with its title, or to a single
 * banner. loadData is the only fetch and runs for both the lazy first load and pull-to-refresh.
 * bindGroups fills the views and stores the banner's model in selectedModel, which the banner
 * click reads later. Taps on grid items, list items and the banner go to EntryJumper, while the
 * "more" link opens LoanMoreActivity.
 */
package com.lormevio.funds.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapter2.LoanHomeCategoryDelegate;
import com.lormevio.adapter2.LoanHomeListDelegate;
import com.lormevio.apiservice.ApiService;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.GroupModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.funds.LoanMoreActivity;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.EntryJumper;
import com.lormevio.youyugjj.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 借款首页
 */
public class LoanHomeFragment extends LazyPagerFragment {
    private SwipeRefreshLayout refreshLayout;
    private TextView loanMoreView;
    private TextView listTitleView;
    private SimpleDraweeView bannerImage;

    private LoanHomeCategoryDelegate categoryAdapter;
    private LoanHomeListDelegate listAdapter;
    //选定的贷款banner
    private UniversalModel selectedModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_loan_home;
    }

    @Override
    protected void onLoadData() {
        loadData();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.gjj_loading_colors));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onLoadData();
            }
        });

        loanMoreView = (TextView) view.findViewById(R.id.tv_loan_more);

        //贷款类型列表
        RecyclerView rvCategory = (RecyclerView) view.findViewById(R.id.rv_loan_category);
        rvCategory.setHasFixedSize(true);
        // Nested scrolling is turned off for both lists, so neither starts nested scrolls with a
        // scrolling parent.
        rvCategory.setNestedScrollingEnabled(false);
        // Two columns, so for example five categories fill three rows, with one cell in the last
        // row.
        rvCategory.setLayoutManager(new GridLayoutManager(getContext(), 2));
        categoryAdapter = new LoanHomeCategoryDelegate();
        rvCategory.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel universalModel) {
                // Where a tap leads is decided by the item's own model. The fragment manager is
                // passed along for jumps that need it.
                EntryJumper.jump(getActivity(), universalModel, getFragmentManager());
            }
        });

        listTitleView = (TextView) view.findViewById(R.id.tv_loan_list_title);

        //贷款信息列表
        RecyclerView rvList = (RecyclerView) view.findViewById(R.id.rv_loan_list);
        rvList.setHasFixedSize(true);
        rvList.setNestedScrollingEnabled(false);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        listAdapter = new LoanHomeListDelegate(getContext());
        rvList.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel universalModel) {
                EntryJumper.jump(getActivity(), universalModel, getFragmentManager());
            }
        });

        //贷款banner
        bannerImage = (SimpleDraweeView) view.findViewById(R.id.sdv_activity_image);

        // Both views report to onClick below, which tells them apart by view id.
        setOnClickListeners(new View[]{loanMoreView, bannerImage});
    }

    @Override
    public void onClick(View v) {
        // The parent's handler runs first, so any click handling in the base class still applies.
        super.onClick(v);
        switch (v.getId()) {
            //更多贷款
            case R.id.tv_loan_more:
                openActivity(LoanMoreActivity.class);
                break;
            //贷款banner
            case R.id.sdv_activity_image:
                // selectedModel stays null until a "loan_index_select" group with at least one
                // item has been bound. A banner tap before that passes null to EntryJumper.
                EntryJumper.jump(getContext(), selectedModel, getFragmentManager());
                break;
        }
    }

    /**
     * 拉取页面基本数据
     */
    protected void loadData() {
        // The spinner is turned on in code so the lazy first load shows progress too, not only a
        // pull gesture.
        refreshLayout.setRefreshing(true);
        // The "loan_index_content" key names the whole set of page slots. The reply is a list of
        // groups, each carrying its own location key.
        RetrofitClient.getInstance().create(ApiService.class)
                .getGroupContents("loan_index_content")
                .compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<List<GroupModel>>() {
                    @Override
                    public void onSuccess(List<GroupModel> data, String message) {
                        refreshLayout.setRefreshing(false);
                        bindGroups(data);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        super.onFailure(errorCode, message);
                        refreshLayout.setRefreshing(false);
                        // On failure the views keep whatever was bound before, and only a toast
                        // with the server message is shown.
                        showToast(message);
                    }
                });
    }

    /**
     * 填充数据到各个坑位
     */
    private void bindGroups(List<GroupModel> data) {
        // Groups are bound in the order returned. A key that appears twice overwrites the earlier
        // binding, and keys not matched here are skipped.
        for (GroupModel groupModel : data) {
            switch (groupModel.getLocationKey()) {
                //贷款类型列表
                case "loan_index_classify":
                    categoryAdapter.setData(groupModel.getContents());
                    break;
                //贷款信息标题
                case "loan_index_recommend":
                    //显示其他控件
                    loanMoreView.setVisibility(View.VISIBLE);
                    // The "more" link and the list title become visible only once a recommend
                    // group arrives. Nothing here hides them again if a later refresh lacks that
                    // group.
                    listTitleView.setVisibility(View.VISIBLE);

                    listTitleView.setText(groupModel.getTitle());
                    listAdapter.setData(groupModel.getContents());
                    break;
                //贷款banner
                case "loan_index_select":
                    // Only the first item is used. With empty contents, both the banner image and
                    // selectedModel keep their previous values.
                    if (CommonUtils.isNotEmpty(groupModel.getContents())) {
                        selectedModel = groupModel.getContents().get(0);
                        bannerImage.setImageURI(selectedModel.getImage());
                    }
                    break;
            }
        }

    }
}
