/*
 * Binds the cname, caddress, cphone and cdistance strings of each BranchItem to the four text
 * views of list_branch_item. Every view type uses that one layout.
 */
package com.lormevio.adapter;

import android.content.Context;

import com.lormevio.data.FundBranchResults;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.youyugjj.R;

/**
 * Nearby branch rows: name, address, phone and distance.
 */
public class BranchAdapter extends BaseRecyclerAdapter<FundBranchResults.BranchItem> {

    public BranchAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.list_branch_item;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, FundBranchResults.BranchItem item, int position) {
        // The values are shown exactly as given, with no formatting of the distance or the phone
        // number.
        holder.setText(R.id.tv_branch_name, item.cname)
                .setText(R.id.tv_branch_address, item.caddress)
                .setText(R.id.tv_branch_phone, item.cphone)
                .setText(R.id.tv_branch_distance, item.cdistance);
    }
}
