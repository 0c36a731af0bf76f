/*
 * Shows each theme title wrapped in hashes in a single text row, so "Loans" becomes "#Loans#".
 */
package com.lormevio.adapter2;

import com.lormevio.data.ThemeListModel;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.youyugjj.R;

public class ThemeListAdapter extends BaseRecyclerAdapter<ThemeListModel> {

    @Override
    public void bindItem(RecyclerViewHolder holder, ThemeListModel item, int position) {
        holder.setText(R.id.tv_recommend_item, "#" + item.themeTitle + "#");
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.recommend_list_item;
    }
}
