/*
 * Binds instrument entry cells. The icon string is parsed as a Uri and loaded into the
 * SimpleDraweeView, and the title goes into tv_chanel_title. No click handling is set here.
 */
package com.lormevio.adapter2;

import android.net.Uri;

import com.lormevio.data.UniversalModel;
import com.lormevio.youyugjj.R;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class InstrumentEntryDelegate extends BaseRecyclerAdapter<UniversalModel> {

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.layout_instrument_entry_item;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, UniversalModel data, int position) {
        ((SimpleDraweeView)holder.findView(R.id.sdv_chanel_image)).setImageURI(Uri.parse(data.icon));
        holder.setText(R.id.tv_chanel_title,data.title);
    }
}
