/*
 * Binds popular banks into recycler rows with a name, an icon loaded from the item's icon string,
 * and an optional flag label.
 */
package com.lormevio.adapter2;

import android.view.View;
import android.widget.TextView;

import com.lormevio.data.UniversalModel;
import com.lormevio.youyugjj.R;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class HotBankAdapter extends BaseRecyclerAdapter<UniversalModel> {

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_hot_bank_view;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, UniversalModel item, int position){
        holder.setText(R.id.tv_bank, item.title);
        SimpleDraweeView sdv = holder.findView(R.id.sdv_hotBank_view);
        sdv.setImageURI(item.icon);

        // The flag view is shown or set to GONE on every bind, so a reused holder never keeps the
        // flag of a bank that had one.
        if(StringUtils.isNotBlank(item.flag)) {
            TextView tvFlag = holder.findView(R.id.sdv_flag);
            tvFlag.setText(item.flag);
            tvFlag.setVisibility(View.VISIBLE);
        } else {
            holder.setVisibility(R.id.sdv_flag, View.GONE);
        }
    }
}
