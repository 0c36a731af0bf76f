/*
 * Binds loan category cells from UniversalModel through its getters: the icon goes into the logo
 * SimpleDraweeView, and the title and subtitle into two TextViews. The adapter keeps no state of
 * its own and sets no click handling.
 */
package com.lormevio.adapter2;

import android.widget.TextView;

import com.lormevio.data.UniversalModel;
import com.lormevio.youyugjj.R;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class LoanHomeCategoryDelegate extends BaseRecyclerAdapter<UniversalModel> {
    @Override
    public int getLayoutId(int itemType) {
        return R.layout.list_loan_home_category_item;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, UniversalModel data, int position) {
        SimpleDraweeView sdvLoanLogo = holder.findView(R.id.sdv_loan_logo);
        sdvLoanLogo.setImageURI(data.getIcon());
        ((TextView) holder.findView(R.id.tv_loan_category_title)).setText(data.getTitle());
        ((TextView) holder.findView(R.id.tv_loan_category_subtitle)).setText(data.getSubTitle());
    }
}
