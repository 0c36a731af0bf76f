/*
 * Fills each advertisement row of a recycler list from a UniversalModel: tags, content, desc and
 * title go to four text views. The icon is loaded through EntryJumper only when it is not blank,
 * and every view type uses a single layout.
 */
package com.lormevio.adapter;

import com.lormevio.data.UniversalModel;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.EntryJumper;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Description :社保页面广告适配器
 * <p>
 */
public class AdItemAdapter extends BaseRecyclerAdapter<UniversalModel> {

    @Override
    public void bindItem(RecyclerViewHolder holder, UniversalModel item, int position) {
        holder.setText(R.id.tv_ss_title, item.tags);
        holder.setText(R.id.tv_ss_content, item.content);
        holder.setText(R.id.tv_ss_person, item.desc);
        holder.setText(R.id.tv_ss_loan_name, item.title);
        SimpleDraweeView ivIcon = holder.findView(R.id.sdv_ss_icon);
        // Without an icon, no image URI is set for this row.
        if (StringUtils.isNotBlank(item.icon))
            ivIcon.setImageURI(EntryJumper.getImageUri(item.icon));
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_ss_ad_item;
    }

}
