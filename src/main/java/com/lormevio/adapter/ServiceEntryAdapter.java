/*
 * Binds each service-entry item from a UniversalModel, showing its title and an icon whose URI
 * EntryJumper builds from the adapter's context and the item's icon value.
 */
package com.lormevio.adapter;

import com.lormevio.data.UniversalModel;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.EntryJumper;
import com.lormevio.youyugjj.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Description :公积金服务入口
 * <p>
 */
public class ServiceEntryAdapter extends BaseRecyclerAdapter<UniversalModel> {

    @Override
    public void bindItem(RecyclerViewHolder holder, UniversalModel item, int position) {
        holder.setText(R.id.service_entry_item, item.title);
        SimpleDraweeView ivIcon = holder.findView(R.id.service_entry_item_icon);
        // There is no blank check before this call, so getIconUri receives every icon value,
        // including null.
        ivIcon.setImageURI(EntryJumper.getIconUri(context, item.icon));
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_service_entry_item;
    }

}
