/*
 * Binds credit card offers into recycler rows: card image, optional name, a two-line feature
 * block, description, tags and an optional flag badge. Each optional field sets its view's state
 * both ways, because a recycled holder may still show the previous card's values.
 */
package com.lormevio.adapter2;

import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.lormevio.data.UniversalModel;
import com.lormevio.funds.LormevioFund;
import com.lormevio.youyugjj.R;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class CardAdapter extends BaseRecyclerAdapter<UniversalModel> {

    @Override
    public int getLayoutId(int position) {
        return R.layout.layout_credit_card_item;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, UniversalModel item, int position) {
        SimpleDraweeView sdvCard = holder.findView(R.id.sdv_card_image);
        sdvCard.setImageURI(Uri.parse(item.image));
        // A blank title hides the name with INVISIBLE rather than GONE, so the row keeps the space
        // for it.
        if (StringUtils.isBlank(item.title)) {
            holder.setVisibility(R.id.tv_card_name, View.INVISIBLE);
        }
        else {
            holder.setVisibility(R.id.tv_card_name, View.VISIBLE);
            holder.setText(R.id.tv_card_name, item.title);
        }

        if(StringUtils.isNotBlank(item.feature)) {
            // The feature goes on the first line and the description on the second. The range from
            // 0 to the feature's length covers only that first line, and it is passed with the
            // color and size resources.
            String feature = String.format("%1s\n%2s", item.feature, item.desc);
            SpannableStringBuilder builder = StringUtils.setSpanRange(LormevioFund.getInstance(), feature, 0,
                    item.feature.length(), R.color.yellow_ffb022, R.dimen.gjj_ts_huge);
            TextView tvFeature = holder.findView(R.id.tv_largest_amount);
            tvFeature.setText(builder);
            tvFeature.setLineSpacing(0, 1.2f);
        } else {
            holder.setText(R.id.tv_largest_amount, "");
        }

        holder.setText(R.id.tv_card_desc, item.content);
        holder.setText(R.id.tv_card_sub_desc, item.tags);

        TextView tvCardTag = holder.findView(R.id.tv_card_tag);

        if(StringUtils.isNotBlank(item.flag)) {
            tvCardTag.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_card_tag, item.flag);
        }
        else {
            tvCardTag.setVisibility(View.INVISIBLE);
        }
    }
}
