/*
 * Binds StrategyListModel items to article rows with a title, a summary, up to two optional tags
 * and a picture. Each tag view is shown only when its text is not blank.
 */
package com.lormevio.adapter2;

import android.view.View;

import com.lormevio.data.StrategyListModel;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class StrategyAdapter extends BaseRecyclerAdapter<StrategyListModel> {

    @Override
    public void bindItem(RecyclerViewHolder viewHolder, StrategyListModel column, int index) {
        viewHolder.setText(R.id.tv_title, column.title);
        viewHolder.setText(R.id.tv_summary, column.summary);

        // A blank tag hides its view, as the layout starts it, so a recycled row shows no earlier tag.
        if (StringUtils.isNotBlank(column.categoryTag)) {
            viewHolder.setVisibility(R.id.tv_categoryTag, View.VISIBLE)
                    .setText(R.id.tv_categoryTag, column.categoryTag);
        } else {
            viewHolder.setVisibility(R.id.tv_categoryTag, View.GONE);
        }

        // The second tag follows the same rule, so each of the two tags can be shown or hidden on
        // its own.
        if (StringUtils.isNotBlank(column.secondTag)) {
            viewHolder.setVisibility(R.id.tv_secondTag, View.VISIBLE)
                    .setText(R.id.tv_secondTag, column.secondTag);
        } else {
            viewHolder.setVisibility(R.id.tv_secondTag, View.GONE);
        }

        SimpleDraweeView imageView = viewHolder.findView(R.id.sdv_pic);
        // picUrl is passed to the drawee view as a string, unparsed.
        imageView.setImageURI(column.picUrl);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.say_praise_item;
    }
}
