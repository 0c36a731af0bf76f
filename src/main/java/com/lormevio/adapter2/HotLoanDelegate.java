/*
 * Binds hot loan rows: a TitleImageView showing content and mark, a caption from desc, a number
 * and unit taken from tags, and the product title painted with a left-to-right gradient. Each bind
 * starts a fresh BalanceAnimator on the number view.
 */
package com.lormevio.adapter2;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.lormevio.data.UniversalModel;
import com.lormevio.ui.customview.TitleImageView;
import com.lormevio.youyugjj.R;
import com.lormevio.common.BalanceAnimator;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.NumberUtils;

public class HotLoanDelegate extends BaseRecyclerAdapter<UniversalModel> {

    /**
     * A single GradientDrawable shared by every row this adapter binds; it is handed to
     * CommonUtils.setTextGradient for each product name.
     */
    private final GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#426cff"), Color.parseColor("#1abefe")});

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.layout_hot_loan_item;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, UniversalModel data, int position) {
        TitleImageView title = holder.findView(R.id.tv_product_desc);
        title.setContent(data.content);
        title.setMark(data.mark);
        holder.setText(R.id.tv_apply_number_title,data.desc);
        TextView animTextView = holder.findView(R.id.tv_apply_number);
        // tags holds "number|unit"
        String[] arr = data.tags.split("\\|");
        holder.setText(R.id.tv_apply_number,arr[0]);
        // tags needs at least one '|', since arr[1] is read without a length check; "1280|人" gives
        // "1280" and "人".
        holder.setText(R.id.tv_apply_unit,arr[1]);
        // Counts up from 0 to the parsed number, with 1200 as the duration argument; a non-numeric
        // arr[0] gives 0. A new animator is made on each bind, so re-binding a row replays it.
        BalanceAnimator animator = new BalanceAnimator(animTextView, 1200, 0, NumberUtils.parseInt(arr[0], 0));
        animator.start();
        TextView tvProductName = holder.findView(R.id.tv_product_name);
        tvProductName.setText(data.title);
        CommonUtils.setTextGradient(tvProductName, gradient);
    }
}
