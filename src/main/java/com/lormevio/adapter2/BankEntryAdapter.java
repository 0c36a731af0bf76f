/*
 * Shows each bank entry in a recycler row as a name and an icon. The title goes into the text
 * view, and the icon string is passed as it is to the image view to load.
 */
package com.lormevio.adapter2;

import com.lormevio.data.UniversalModel;
import com.lormevio.youyugjj.R;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class BankEntryAdapter extends BaseRecyclerAdapter<UniversalModel> {

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_credit_entry_view;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, UniversalModel item, int position){
        holder.setText(R.id.tv_bank, item.title);
        SimpleDraweeView sdv = holder.findView(R.id.sdv_hotBank_view);
        sdv.setImageURI(item.icon);
    }
}
