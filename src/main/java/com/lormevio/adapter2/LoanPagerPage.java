/*
 * One ViewPager page holding a RecyclerView of loans. bindItem gives the page's RecyclerView a
 * vertical LinearLayoutManager and a new LoanPagerAdapter filled with that page's list. The
 * recyclerView and adapter fields are overwritten on each bind, so they refer to the page bound
 * last.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lormevio.data.HomeLoanModel;
import com.lormevio.youyugjj.R;
import com.lormevio.ui.viewpager.BaseViewPagerAdapter;

import java.util.List;

public class LoanPagerPage extends BaseViewPagerAdapter<List<HomeLoanModel>> {
    private Context context;
    private RecyclerView recyclerView;
    private LoanPagerAdapter adapter;

    public LoanPagerPage(Context context) {
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.loan_recyclerview;
    }

    @Override
    public void bindItem(int position, ViewHolder holder, List<HomeLoanModel> data) {
        recyclerView = holder.findView(R.id.loan_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LoanPagerAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setData(data);
    }
}
