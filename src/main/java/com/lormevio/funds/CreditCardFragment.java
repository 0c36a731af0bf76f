/*
 * Fetches the credit_index group set and routes each group, by its location key, to one of four
 * lists. Entries and hot banks go to four-column grids, hot cards to a horizontal row, and cards
 * to a vertical list. Pulling to refresh runs loadData again, and every item tap goes to
 * EntryJumper along with the fragment manager.
 */
package com.lormevio.funds;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapter2.BankEntryAdapter;
import com.lormevio.adapter2.CreditCardAdapter;
import com.lormevio.adapter2.HotBankAdapter;
import com.lormevio.adapter2.HotCardDelegate;
import com.lormevio.apiservice.ApiService;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.GroupModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.util.EntryJumper;
import com.lormevio.youyugjj.R;

import java.util.List;

/**
 * 信用卡页: credit_index_* 推荐位(入口、热门银行、热门卡、卡列表),点击经 EntryJumper(需登录的先登录).
 */
public class CreditCardFragment extends LazyPagerFragment {
    private SwipeRefreshLayout refreshLayout;
    private TextView bankTitle, hotTitle, cardTitle;
    /**
     * The adapters are created with the fragment and outlive its views, so a recreated view is
     * handed adapters that still hold the loaded data.
     */
    private BankEntryAdapter entryAdapter = new BankEntryAdapter();
    private HotBankAdapter bankAdapter = new HotBankAdapter();
    private HotCardDelegate hotAdapter = new HotCardDelegate();
    private CreditCardAdapter cardAdapter = new CreditCardAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credit_card;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.gjj_loading_colors));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        bankTitle = (TextView) view.findViewById(R.id.tv_hot_bank_title);
        hotTitle = (TextView) view.findViewById(R.id.tv_hot_card_title);
        cardTitle = (TextView) view.findViewById(R.id.tv_credit_card_title);
        // Four columns in both the entry grid and the hot bank grid.
        setupList(view, R.id.rv_credit_entry, new GridLayoutManager(getContext(), 4), entryAdapter);
        setupList(view, R.id.rv_hot_bank, new GridLayoutManager(getContext(), 4), bankAdapter);
        setupList(view, R.id.rv_hot_card, new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false), hotAdapter);
        setupList(view, R.id.rv_credit_card, new LinearLayoutManager(getContext()), cardAdapter);
    }

    /**
     * Shared setup for the four lists; nested scrolling is turned off on each so they do not
     * scroll on their own inside the page.
     */
    private void setupList(View view, int id, RecyclerView.LayoutManager layoutManager, BaseRecyclerAdapter<UniversalModel> adapter) {
        RecyclerView rv = (RecyclerView) view.findViewById(id);
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel item) {
                // The same handler serves every list; EntryJumper decides where the item leads.
                EntryJumper.jump(getActivity(), item, getFragmentManager());
            }
        });
    }

    @Override
    protected void loadData() {
        // The spinner shows for the first load as well as for a pull.
        refreshLayout.setRefreshing(true);
        // Bound to DESTROY_VIEW, so the result is dropped once refreshLayout and the lists are
        // gone.
        RetrofitClient.getInstance().create(ApiService.class)
                .getGroupContents("credit_index")
                .compose(this.<List<GroupModel>>bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxSchedulers.<List<GroupModel>>applySchedulers())
                .subscribe(new ResponseCallback<List<GroupModel>>() {
                    @Override
                    public void onSuccess(List<GroupModel> data, String message) {
                        refreshLayout.setRefreshing(false);
                        // Groups are handled in response order. A group missing from the response
                        // leaves its list and title as they were.
                        for (GroupModel group : data) {
                            bindGroup(group);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        super.onFailure(errorCode, message);
                        // The spinner stops on failure too, and the message is shown.
                        refreshLayout.setRefreshing(false);
                        showToast(message);
                    }
                });
    }

    private void bindGroup(GroupModel group) {
        // Keys outside the four cases are ignored, and the entry group has no title view. A null
        // key throws NullPointerException in this string switch.
        switch (group.getLocationKey()) {
            case "credit_index_entry":
                entryAdapter.setData(group.getContents());
                break;
            case "credit_index_bank":
                bankTitle.setText(group.getTitle());
                bankAdapter.setData(group.getContents());
                break;
            case "credit_index_hot":
                hotTitle.setText(group.getTitle());
                hotAdapter.setData(group.getContents());
                break;
            case "credit_index_card":
                cardTitle.setText(group.getTitle());
                cardAdapter.setData(group.getContents());
                break;
        }
    }
}
