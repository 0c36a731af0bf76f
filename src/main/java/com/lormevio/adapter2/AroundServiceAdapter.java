/*
 * Binds each UniversalModel in a recycler list to one image row; every item uses the same row
 * layout, and bindItem only loads the item's image field into that row's drawee view.
 */
package com.lormevio.adapter2;

import com.lormevio.data.UniversalModel;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.youyugjj.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 周边服务界面适配器
 */
public class AroundServiceAdapter extends BaseRecyclerAdapter<UniversalModel> {

    @Override
    public void bindItem(RecyclerViewHolder holder, UniversalModel item, int position) {
        SimpleDraweeView view = holder.findView(R.id.aroundservice_img);
        view.setImageURI(item.image);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.list_aroundservice_item;
    }

}
