/*
 * Shows loans matching the amount, term index and priority label passed in by newIntent. onCreate
 * reads the extras before building the list and calling loadData, because the request uses those
 * fields and the refresh layout. loadData turns the priority label into a server sort key with
 * getOrderType and subscribes to getHomeConfigLoan. A non-empty hot list goes to the adapter, an
 * empty one swaps the list for an empty image, and a failure toasts the error. Pulling to refresh
 * repeats the same request.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lormevio.adapter2.HomeLoanAdapter;
import com.lormevio.apiservice.LoanApiService;
import com.lormevio.data.HomeGroupModel;
import com.lormevio.data.HomeLoanModel;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.util.AppUtils;
import com.lormevio.util.CommonUtils;
import com.lormevio.youyugjj.R;

import java.util.List;

public class OneKeyConfigActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private HomeLoanAdapter adapter;
    private float limit;
    private int timeType;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Replaced by readIntent with the ATTENTION_KEY extra.
     */
    private String attentionType = "最热门";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onekey_config);
        initToolbar();
        readIntent(getIntent());
        initRecyclerView();
        loadData();
    }

    protected void readIntent(Intent intent){
        if (intent != null){
            // Missing extras fall back to 1 for both the amount and the term index.
            limit = intent.getFloatExtra("LIMIT_KEY",1);
            timeType = intent.getIntExtra("TIME_KEY",1);
            attentionType = intent.getStringExtra("ATTENTION_KEY");

        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("一键选贷");
    }

    private void initRecyclerView(){
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.gjj_loading_colors));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recylerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new HomeLoanAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        // The spinner is turned off again in both onSuccess and onFailure.
        refreshLayout.setRefreshing(true);
        // Sends the source, user id, amount, term index and sort key. The request is bound until
        // the DESTROY lifecycle event and run through the shared schedulers before the callback
        // receives it.
        RetrofitClient.getInstance().create(LoanApiService.class).getHomeConfigLoan(AppUtils.getSource(
                "10001"), AppUtils.getUserId(), limit, timeType, getOrderType())
                .compose(bindUntilEvent(LifecycleEvent.DESTROY))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<HomeGroupModel>() {
                    @Override
                    public void onSuccess(HomeGroupModel data, String msg) {
                        refreshLayout.setRefreshing(false);
                        List<HomeLoanModel> loanHotItems = data.hotList;
                        if (CommonUtils.isNotEmpty(loanHotItems)) {
                            adapter.setData(loanHotItems);
                        } else {
                            // With no items the refresh layout itself is hidden, so the empty
                            // image and a toast take the place of the list.
                            refreshLayout.setVisibility(View.GONE);
                            findViewById(R.id.iv_emptydata).setVisibility(View.VISIBLE);
                            showToast(R.string.no_data);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errMsg) {
                        super.onFailure(errorCode, errMsg);
                        refreshLayout.setRefreshing(false);
                        showToast(errMsg);
                    }
                });
    }

    /**
     * Maps each of the four priority labels to its sort key; for example, "额度高" gives
     * "iquotaorder". Any other label falls back to "ihotorder", the same key as the first option.
     */
    private String getOrderType(){
        String orderType;
        switch (attentionType){
            case "最热门":
                orderType = "ihotorder";
                break;
            case "额度高":
                orderType = "iquotaorder";
                break;
            case "利率低":
                orderType = "irateorder";
                break;
            case "放款快":
                orderType = "ispeedorder";
                break;
            default:
                orderType = "ihotorder";
        }
        return orderType;
    }

    /**
     * The extra keys here must match the ones readIntent reads.
     */
    public static Intent newIntent(Context context,float limit, int timeType, String attentionType) {
        Intent intent = new Intent(context, OneKeyConfigActivity.class);
        intent.putExtra("LIMIT_KEY", limit);
        intent.putExtra("TIME_KEY", timeType);
        intent.putExtra("ATTENTION_KEY", attentionType);
        return intent;
    }
}
