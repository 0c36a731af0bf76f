/*
 * Shows one paged list of ServiceInfoModel items for a single tab type and serves as the
 * scrollable view that ServiceFragment's ScrollableLayout tracks. newInstance stores the type in
 * the arguments, readArguments copies it into tabType, and every request sends it along with the
 * page number. loadData and RefreshEvent both fetch page 1, while the recycler view's auto
 * load-more asks for later pages. Each response goes to the adapter with a flag saying whether it
 * is a later page.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lormevio.adapter.ServiceInfoAdapter;
import com.lormevio.apiservice.ServiceApiService;
import com.lormevio.busevents.RefreshEvent;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.ServiceInfoModel;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.retrofit.model.PageResultsModel;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.DividerItemDecoration;
import com.lormevio.ui.recyclerview.ListRecyclerAdapter;
import com.lormevio.ui.recyclerview.SimpleRecyclerView;
import com.lormevio.ui.scrollLayout.ScrollableHelper;
import com.lormevio.util.CommonUtils;
import com.lormevio.youyugjj.R;
import com.squareup.otto.Subscribe;

import java.util.List;

public class ServiceListFragment extends LazyPagerFragment implements ScrollableHelper.ScrollableContainer {

    private SimpleRecyclerView recyclerView;
    private ServiceInfoAdapter adapter;
    private int tabType;

    /**
     * ServiceFragment passes types starting at 1, one per tab.
     */
    protected static ServiceListFragment newInstance(int type) {
        ServiceListFragment fragment = new ServiceListFragment();
        Bundle args = new Bundle();
        args.putInt("TAB_TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
        // Bundle.getInt returns 0 when the key is absent.
        tabType = args.getInt("TAB_TYPE");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service_list;
    }

    @Override
    protected void initView(View view) {
        adapter = new ServiceInfoAdapter(mContext);
        adapter.enableLoadMore();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ServiceInfoModel>() {
            @Override
            public void onItemClick(ServiceInfoModel model) {
                // The page address is a fixed base string followed by the item's getArcurl()
                // value.
                LoanWebActivity.start(mContext, model.getNtitle(), "http://cms.example" + model.getArcurl());
            }
        });
        recyclerView = (SimpleRecyclerView) view.findViewById(R.id.srv_service_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        DividerItemDecoration decoration = new DividerItemDecoration();
        // Dividers are inset 15dp from the left, and none is drawn after the last row.
        decoration.setPadding(CommonUtils.dpToPx(15),0,0,0);
        decoration.hideLastDivider();
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        recyclerView.setAutoLoadMore(true);
        recyclerView.setOnLoadMoreListener(new SimpleRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int pageNum) {
                loadPage(pageNum);
            }
        });
    }


    @Override
    protected void loadData() {
        loadPage(1);
    }

    private void loadPage(int pageNum) {
        // Any page other than 1 counts as load-more. A refresh while page 3 is shown therefore
        // sends page 1 with isLoadMore false.
        final boolean isLoadMore = pageNum != 1;
        RetrofitClient.getInstance().create(ServiceApiService.class).getInfoListService(pageNum, tabType)
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .subscribe(new ResponseCallback<PageResultsModel<ServiceInfoModel>>() {
                    @Override
                    public void onSuccess(PageResultsModel<ServiceInfoModel> result, String message) {
                        // Page info is set before the content check, so it is updated even when
                        // the page holds no items.
                        adapter.setPageInfo(result);
                        List<ServiceInfoModel> contentList = result.getContent();
                        // An empty or null page adds nothing, and the rows already shown stay.
                        if (CommonUtils.isNotEmpty(contentList)) {
                            adapter.addData(contentList, isLoadMore);
                        }
                    }

                    @Override
                    public void onFailure(int failCode, String message) {
                        super.onFailure(failCode, message);
                        // This one code shows the server message. Every other failure sets the
                        // load-more status to STATE_FAILED with the failure text.
                        if (failCode == 1012502) {
                            showToast(message);
                        } else {
                            adapter.setLoadMoreStatus(ListRecyclerAdapter.STATE_FAILED, getString(R.string.load_more_failure));
                        }
                    }
                });
    }

    @Override
    public View getScrollableView() {
        // Returns null until initView has run.
        return recyclerView;
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        loadPage(1);
    }
}
