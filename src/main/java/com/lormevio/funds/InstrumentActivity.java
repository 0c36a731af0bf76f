/*
 * Builds the tools page entirely in onCreate: a 4-column grid whose adapter is filled from one
 * getToolsData request, with each tapped entry passed to EntryJumper together with the fragment
 * manager. The request runs once per creation and is bound to DESTROY.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.lormevio.adapter2.InstrumentEntryDelegate;
import com.lormevio.apiservice.ApiService;
import com.lormevio.data.GroupModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.util.EntryJumper;
import com.lormevio.youyugjj.R;

/**
 * 金融工具:index_calculator 推荐位的工具格,点击经 EntryJumper 打开.
 */
public class InstrumentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instrument);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.credit_tools_title);
        setSupportActionBar(toolbar);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_instrument);
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        // Declared final so the callbacks below can reach it; it stays empty until the response
        // arrives.
        final InstrumentEntryDelegate adapter = new InstrumentEntryDelegate();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel item) {
                EntryJumper.jump(mContext, item, getSupportFragmentManager());
            }
        });
        rv.setAdapter(adapter);
        // There is no loading indicator, so the grid stays blank until success and stays blank on
        // failure.
        RetrofitClient.getInstance().create(ApiService.class)
                .getToolsData()
                .compose(this.<GroupModel>bindUntilEvent(LifecycleEvent.DESTROY))
                .compose(RxSchedulers.<GroupModel>applySchedulers())
                .subscribe(new ResponseCallback<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String desc) {
                        adapter.setData(data.getContents());
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        // A failure only shows a toast built from the description and the friendly
                        // error string.
                        showToast(desc, R.string.gjj_friendly_error_toast);
                    }
                });
    }
}
