/*
 * Lists the user's payment orders in pages of 20 and loads the next page when the list is scrolled
 * to its end. loadOrders is the single entry for fetching, and the page, hasMore and loading
 * fields it updates are what the scroll listener reads to decide whether another request may
 * start. A long press asks for confirmation, then deletes the order on the server and removes it
 * from the adapter only after the server reports success. Each request is tied to the DESTROY
 * lifecycle event and runs through the shared schedulers.
 */
package com.lormevio.funds;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormevio.adapter2.PaymentRecordAdapter;
import com.lormevio.apiservice.ApiService;
import com.lormevio.data.EmptyModel;
import com.lormevio.data.PaymentOrderModel;
import com.lormevio.data.PaymentRecordData;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.youyugjj.R;

/**
 * 代缴订单(/gjj/getOrderList.go)，长按删除.
 */
public class PaymentRecordsActivity extends BaseActivity {
    private PaymentRecordAdapter adapter;
    private ApiService api;
    /**
     * Last page that loaded successfully; it stays unchanged when a request fails, so the next
     * scroll to the end retries the same page.
     */
    private int page;
    /**
     * hasMore starts false, so no scroll paging happens until the first page has loaded; loading
     * blocks a second request while one is in flight.
     */
    private boolean hasMore, loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_records);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.payment_records_title);
        setSupportActionBar(toolbar);
        ListView list = (ListView) findViewById(R.id.lv_payment_records);
        list.setEmptyView(findViewById(R.id.tv_payment_records_empty));
        adapter = new PaymentRecordAdapter(this, R.layout.list_payment_record_item);
        list.setAdapter(adapter);
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(adapter.getItem(position));
                // Returning true consumes the long press so it is not also handled as a normal
                // item click.
                return true;
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // onScroll fires repeatedly while scrolling; with first 15, visible 5 and total 20
                // the sum reaches total and page 2 is requested, and the loading flag keeps the
                // following calls from requesting it again. total > 0 keeps an empty list from
                // triggering a load.
                if (hasMore && !loading && total > 0 && first + visible >= total) loadOrders(page + 1);
            }
        });
        api = RetrofitClient.getInstance().create(ApiService.class);
        loadOrders(1);
    }

    private void loadOrders(final int pageNum) {
        // Set before the request so the scroll listener cannot start another one meanwhile; both
        // callbacks clear it.
        loading = true;
        api.getPaymentOrders(pageNum, 20)
                .compose(this.<PaymentOrderModel>bindUntilEvent(LifecycleEvent.DESTROY))
                .compose(RxSchedulers.<PaymentOrderModel>applySchedulers())
                .subscribe(new ResponseCallback<PaymentOrderModel>() {
                    @Override
                    public void onSuccess(PaymentOrderModel data, String desc) {
                        loading = false;
                        page = pageNum;
                        hasMore = data.hasMore();
                        // The second argument is false only for page 1, which tells the adapter a
                        // first load apart from later pages.
                        adapter.setItems(data.getContent(), pageNum > 1);
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        loading = false;
                        showToast(desc, R.string.gjj_friendly_error_toast);
                    }
                });
    }

    private void confirmDelete(final PaymentRecordData item) {
        new AlertDialog.Builder(this).setMessage(R.string.payment_record_delete)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteOrder(item);
                    }
                }).show();
    }

    private void deleteOrder(final PaymentRecordData item) {
        api.deletePaymentOrder(item.RECORDID)
                .compose(this.<EmptyModel>bindUntilEvent(LifecycleEvent.DESTROY))
                .compose(RxSchedulers.<EmptyModel>applySchedulers())
                .subscribe(new ResponseCallback<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel result, String desc) {
                        // The item leaves the list only after the server accepts the delete; on
                        // failure the list is left as it was.
                        adapter.removeItem(item);
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        showToast(desc, R.string.gjj_friendly_error_toast);
                    }
                });
    }
}
