/*
 * Shows loan products of one type in a vertical RecyclerView list. readArguments takes the type,
 * initView creates the list and its adapter, and loadData asks the API for that type's products
 * and hands them to the adapter, so initView must have run before a response arrives. The request
 * is tied to the view's lifetime and answers on the main thread; a failure shows its message as a
 * toast.
 */
package com.lormevio.funds.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lormevio.adapter2.LoanPagerAdapter;
import com.lormevio.apiservice.LoanApiService;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.HomeLoanModel;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.youyugjj.R;

import java.util.List;

/**
 * 贷款产品列表: 参数 LOAN_TYPE 0 小额, 1 大额.
 */
public class LoanProductListFragment extends LazyPagerFragment {
    private int loanType;
    private LoanPagerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.loan_recyclerview;
    }

    @Override
    protected void readArguments(Bundle args) {
        // A missing LOAN_TYPE argument falls back to 0.
        loanType = args.getInt("LOAN_TYPE", 0);
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.loan_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LoanPagerAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // bindUntilEvent ends the request when the view is destroyed, and applySchedulers runs it
        // on io and answers on the main thread.
        RetrofitClient.getInstance().create(LoanApiService.class)
                .getLoanProductList(loanType)
                .compose(bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<List<HomeLoanModel>>() {
                    @Override
                    public void onSuccess(List<HomeLoanModel> data, String msg) {
                        adapter.setData(data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        showToast(msg);
                    }
                });
    }
}
