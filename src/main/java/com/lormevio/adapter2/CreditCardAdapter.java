/*
 * Binds credit card offers into recycler rows with the same layout and fields as CardAdapter. Here
 * the feature block needs both a feature and a description, and the separators in the tag string
 * are replaced. Optional views are set visible or invisible on every bind because holders are
 * reused.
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

public class CreditCardAdapter extends BaseRecyclerAdapter<UniversalModel> {

    @Override
    public int getLayoutId(int position) {
        return R.layout.layout_credit_card_item;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, UniversalModel item, int position){
        SimpleDraweeView sdvImage = holder.findView(R.id.sdv_card_image);
        sdvImage.setImageURI(Uri.parse(item.image));

        if(StringUtils.isBlank(item.title)) {
            holder.setVisibility(R.id.tv_card_name, View.INVISIBLE);
        }
        else {
            holder.setVisibility(R.id.tv_card_name, View.VISIBLE);
            holder.setText(R.id.tv_card_name, item.title);
        }

        // If either value is blank, the feature view is emptied. Otherwise feature and description
        // go on two lines, and only the feature line, the range from 0 to its length, gets the
        // color and size resources.
        if(StringUtils.isNotBlank(item.feature) && StringUtils.isNotBlank(item.desc)) {
            String feature = String.format("%1s\n%2s", item.feature, StringUtils.isBlank(item.desc)? "":item.desc);
            SpannableStringBuilder builder = StringUtils.setSpanRange(LormevioFund.getInstance(), feature, 0,
                    item.feature.length(), R.color.yellow_ffb022, R.dimen.gjj_ts_huge);
            TextView tvFeature = holder.findView(R.id.tv_largest_amount);
            tvFeature.setText(builder);
            tvFeature.setLineSpacing(0, 1.2f);
        } else {
            holder.setText(R.id.tv_largest_amount, "");
        }

        // Each '|' in the tags becomes a space, so "a|b" shows as "a b". The backslashes are
        // needed because replaceAll takes a regex, where a bare '|' means alternation.
        holder.setText(R.id.tv_card_sub_desc, item.tags.replaceAll("\\|", " "));
        holder.setText(R.id.tv_card_desc, item.content);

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
