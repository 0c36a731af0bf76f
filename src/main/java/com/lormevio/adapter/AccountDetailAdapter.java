/*
 * Binds each account-detail row of a recycler list: the item's title with a suffix, its balance or
 * a dash, an optional icon, a state label whose text and color depend on whether the item has
 * records, and a background that alternates with the row position. The Context passed to the
 * constructor is used only to resolve colors.
 */
package com.lormevio.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.lormevio.data.GjjAccountDetailModel;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.EntryJumper;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Description :公积金账户明细页面.
 * <p>
 */
public class AccountDetailAdapter extends BaseRecyclerAdapter<GjjAccountDetailModel> {

    private Context context;

    public AccountDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, GjjAccountDetailModel item, int position) {
        holder.setText(R.id.tv_ss_title, item.title + "保险");
        // When cbalance fails the isNotBlank check, a dash placeholder is shown instead of an
        // empty balance.
        holder.setText(R.id.tv_ss_balance, StringUtils.isNotBlank(item.cbalance) ? item.cbalance : "—");
        SimpleDraweeView ivIcon = holder.findView(R.id.sdv_detail_icon);
        // The icon URI is resolved through EntryJumper only when the icon value is not blank.
        if (StringUtils.isNotBlank(item.icon)) {
            ivIcon.setImageURI(EntryJumper.getImageUri(item.icon));
        }

        /****************************** 设置详情 ************************************/
        TextView tvState = holder.findView(R.id.tv_ss_state);
        // Rows with a non-empty records list get the blue "view details" label, and all other rows
        // get the gray "no details" label.
        if (CommonUtils.isNotEmpty(item.records)) {
            tvState.setText("查看明细");
            tvState.setTextColor(ContextCompat.getColor(context, R.color.blue_509dfc));
        } else {
            tvState.setText("暂无明细");
            tvState.setTextColor(ContextCompat.getColor(context, R.color.gray_acacac));
        }

        // Positions 0 and 2 get gjj_white and positions 1 and 3 get gjj_def_bg_4, which gives
        // striped rows.
        if (position % 2 == 0) {
            holder.findView(R.id.ll_ss_item).setBackgroundColor(ContextCompat.getColor(context, R.color.gjj_white));
        } else {
            holder.findView(R.id.ll_ss_item).setBackgroundColor(ContextCompat.getColor(context, R.color.gjj_def_bg_4));
        }
    }

    /**
     * Every row uses this one layout whatever the viewType.
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_detail_ss;
    }

}
