/*
 * Lists the user's collected loans with one request and deletes an item through the adapter's
 * delete callback, then fetches the full list again instead of removing the row locally. Loading
 * and deleting share one UserApiService, and both are bound to DESTROY.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lormevio.adapter2.CollectionLoanDelegate;
import com.lormevio.apiservice.UserApiService;
import com.lormevio.data.EmptyModel;
import com.lormevio.data.LoanListItemData;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.retrofit.model.PageResultsModel;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.youyugjj.R;

/**
 * 我的收藏:收藏的贷款(/appapi/collection),左滑删除,点击打开产品页.
 */
public class MineCollectionActivity extends BaseActivity {
    private CollectionLoanDelegate adapter;
    private UserApiService userApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_collection);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.credit_collection_title);
        setSupportActionBar(toolbar);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_collection);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CollectionLoanDelegate(this);
        // Only the item's identity is used; the view and position are ignored.
        adapter.setListener(new CollectionLoanDelegate.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(View itemView, LoanListItemData data, int position) {
                deleteCollection(data);
            }
        });
        rv.setAdapter(adapter);
        userApi = RetrofitClient.getInstance().create(UserApiService.class);
        loadCollections();
    }

    private void loadCollections() {
        userApi.getUserCollection()
                .compose(this.<PageResultsModel<LoanListItemData>>bindUntilEvent(LifecycleEvent.DESTROY))
                .compose(RxSchedulers.<PageResultsModel<LoanListItemData>>applySchedulers())
                .subscribe(new ResponseCallback<PageResultsModel<LoanListItemData>>() {
                    @Override
                    public void onSuccess(PageResultsModel<LoanListItemData> data, String desc) {
                        // No page parameters are sent, so the list is whatever content the single
                        // response holds.
                        adapter.setData(data.getContent());
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        // A failure leaves the list as it was and only shows a toast.
                        showToast(desc, R.string.gjj_friendly_error_toast);
                    }
                });
    }

    private void deleteCollection(LoanListItemData data) {
        userApi.deleteCollection(data.identity)
                .compose(this.<EmptyModel>bindUntilEvent(LifecycleEvent.DESTROY))
                .compose(RxSchedulers.<EmptyModel>applySchedulers())
                .subscribe(new ResponseCallback<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel result, String desc) {
                        // The row disappears only when this reload succeeds.
                        loadCollections();
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        // A failed delete keeps the row and only shows a toast.
                        showToast(desc, R.string.gjj_friendly_error_toast);
                    }
                });
    }
}
