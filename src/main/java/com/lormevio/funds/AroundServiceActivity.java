/*
 * Lists the around-service group as rows and opens a tapped row's androidLink in WebActivity. The
 * request sends 1 or 0 depending on whether the loan tab is enabled, plus a location key that
 * UrlSelector picks from three candidates. The returned contents replace the adapter's data.
 */
package com.lormevio.funds;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lormevio.adapter2.AroundServiceAdapter;
import com.lormevio.apiservice.ServiceApiService;
import com.lormevio.apiservice.UrlSelector;
import com.lormevio.common.base.BaseActivity;
import com.lormevio.data.GroupModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.nets.LoanPageUtil;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.youyugjj.R;

/**
 * 周边服务: the around-service group, one image row each, opened as a web page.
 */
public class AroundServiceActivity extends BaseActivity {

    private AroundServiceAdapter adapter;

    @Override
    protected String getTitleText() {
        return getString(R.string.around_service_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_around_service;
    }

    @Override
    protected void initViews() {
        adapter = new AroundServiceAdapter();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel item) {
                // The row title becomes the page title.
                WebActivity.start(AroundServiceActivity.this, item.title, item.androidLink, true);
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_around_service);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // Bound to DESTROY, so a late result is dropped after the screen closes. Only success is
        // handled here; failures get ResponseCallback's own handling.
        RetrofitClient.getInstance().create(ServiceApiService.class)
                .getAllAroundService(LoanPageUtil.isLoanTabEnabled() ? "1" : "0",
                        UrlSelector.chooseLocation("service_around_middle", "si_service_around", "loan_service_around"))
                .compose(RxSchedulers.<GroupModel>applySchedulers())
                .compose(this.<GroupModel>bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ResponseCallback<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel group, String msg) {
                        adapter.setData(group.contents);
                    }
                });
    }
}
