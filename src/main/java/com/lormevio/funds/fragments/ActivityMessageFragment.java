/*
 * Shows a paged list of pushed messages that loads on demand, refreshes on pull-down and fetches
 * further pages as the list scrolls. initView wires the refresh gesture to page 1 and wires the
 * list's load-more callback to the page the list reports. Both paths go through loadMessages,
 * which requests 15 items of the message type taken from the fragment arguments. Each response
 * hands its page info and items to the adapter, and the request is tied to the DESTROY_VIEW
 * lifecycle event.
 */
package com.lormevio.funds.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lormevio.adapter2.PushMessageAdapter;
import com.lormevio.apiservice.UserApiService;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.PushMessageData;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.retrofit.model.PageResultsModel;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.recyclerview.ListRecyclerAdapter;
import com.lormevio.ui.recyclerview.SimpleRecyclerView;
import com.lormevio.util.NetworkUtils;
import com.lormevio.youyugjj.R;

/**
 * 活动消息页面
 *
 */
public class ActivityMessageFragment extends LazyPagerFragment {
    private SwipeRefreshLayout refreshLayout;
    private SimpleRecyclerView recyclerView;
    private PushMessageAdapter messageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.common_refresh_loadmore_recyclerview;
    }

    @Override
    protected void onLoadData() {
        // Always asks for page 1, so the lazy first load and every pull-to-refresh are treated as
        // fresh loads rather than appends.
        loadMessages(1);
    }

    @Override
    protected boolean isLazyLoadEnabled() {
        // Only defers to the parent, so whether loading waits until the page is visible is decided
        // in LazyPagerFragment.
        return super.isLazyLoadEnabled();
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

        recyclerView = (SimpleRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // With auto load-more the list calls the listener itself, and the currentPage it reports
        // is passed straight to loadMessages as the page index.
        recyclerView.setAutoLoadMore(true);
        recyclerView.setOnLoadMoreListener(new SimpleRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                loadMessages(currentPage);
            }
        });
        messageAdapter = new PushMessageAdapter(mContext);
        messageAdapter.enableLoadMore();
        messageAdapter.enableEmptyView();
        recyclerView.setAdapter(messageAdapter);
    }

    private void loadMessages(int pageIndex) {
        // Page 1 marks a fresh load. For example, pageIndex 1 gives loadMore false, so the spinner
        // shows and addData is told this is not a load-more. pageIndex 3 gives loadMore true, so
        // there is no spinner and the items are added as a further page.
        final boolean loadMore = pageIndex != 1;
        refreshLayout.setRefreshing(!loadMore);
        // When offline, return before any request is made. The spinner is cleared here because it
        // was just turned on for page 1, and the load-more footer fails so a later scroll retries.
        if (!NetworkUtils.isNetworkConnected()) {
            refreshLayout.setRefreshing(false);
            showToast(R.string.gjj_network_not_connected);
            messageAdapter.setLoadMoreStatus(ListRecyclerAdapter.STATE_FAILED, getString(R.string.load_more_failure));
            return;
        }
        //拉取活动消息
        RetrofitClient.getInstance().create(UserApiService.class)
                .querySystemMessage(pageIndex, 15, getArguments() != null ? getArguments().getString("messageType", "1") : "1")
                .compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<PageResultsModel<PushMessageData>>() {
                    @Override
                    public void onSuccess(PageResultsModel<PushMessageData> data, String message) {
                        refreshLayout.setRefreshing(false);
                        //更新分页信息
                        messageAdapter.setPageInfo(data);
                        // The same loadMore flag captured before the request decides how these
                        // items are added, so a refresh and a scroll can't be mixed up.
                        messageAdapter.addData(data.getContent(), loadMore);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // The parent's handling runs first. Then the spinner is cleared, an error
                        // is shown and the footer is marked failed, which covers both a first load
                        // and a load-more.
                        super.onFailure(errorCode, message);
                        refreshLayout.setRefreshing(false);
                        showLoadError();
                        messageAdapter.setLoadMoreStatus(ListRecyclerAdapter.STATE_FAILED, getString(R.string.load_more_failure));
                    }
                });
    }
}
