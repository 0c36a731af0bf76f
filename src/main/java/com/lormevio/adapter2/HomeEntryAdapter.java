/*
 * Binds home-screen entries into recycler rows as an icon and a title. A mode set at construction
 * chooses between two row layouts.
 */
package com.lormevio.adapter2;

import com.lormevio.data.UniversalModel;
import com.lormevio.funds.LormevioFund;
import com.lormevio.youyugjj.R;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.EntryJumper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomeEntryAdapter extends BaseRecyclerAdapter<UniversalModel> {

    /**
     * Mode 1 selects the taller layout. Any other value, including the default 0 left by the list
     * constructor, selects the regular one.
     */
    private int layoutMode = 0;

    public HomeEntryAdapter(List<UniversalModel> items) {
        super(items);
    }

    public HomeEntryAdapter(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    @Override
    public int getLayoutId(int position) {
        return this.layoutMode == 1 ? R.layout.layout_home_entry_height_85_item : R.layout.layout_home_entry_item;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, UniversalModel item, int position){
        SimpleDraweeView sdvImage = holder.findView(R.id.sdv_chanel_image);
        // EntryJumper turns the raw icon value into a URI before it is loaded.
        sdvImage.setImageURI(EntryJumper.getIconUri(LormevioFund.getInstance(), item.icon));

        holder.setText(R.id.tv_chanel_title, item.title);
    }

}
