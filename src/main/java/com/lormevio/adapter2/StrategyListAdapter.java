/*
 * Binds strategy articles into recycler rows, each with a title, a summary and a picture loaded
 * from the item's picture URL string.
 */
package com.lormevio.adapter2;

import android.content.Context;

import com.lormevio.data.StrategyListModel;
import com.lormevio.youyugjj.R;
import com.lormevio.ui.recyclerview.ListRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class StrategyListAdapter extends ListRecyclerAdapter<StrategyListModel> {

    public StrategyListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.say_praise_item;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, StrategyListModel item, int position) {
        holder.setText(R.id.tv_title, item.title);
        holder.setText(R.id.tv_summary, item.summary);
        SimpleDraweeView sdvPic = holder.findView(R.id.sdv_pic);
        // The URL string goes to the image view as it is, without first building a Uri.
        sdvPic.setImageURI(item.picUrl);
    }

}
