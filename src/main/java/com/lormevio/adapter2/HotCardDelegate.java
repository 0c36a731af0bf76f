/*
 * Binds hot card rows: a large image, an icon, a title, and a limit line made of content, a space
 * and desc. desc is passed to StringUtils.highlightPattern as the pattern, with yellow_ffb022 and
 * gjj_ts_large. The Context for that call comes from LormevioFund.getInstance().
 */
package com.lormevio.adapter2;

import android.text.Spannable;
import android.widget.TextView;

import com.lormevio.data.UniversalModel;
import com.lormevio.funds.LormevioFund;
import com.lormevio.youyugjj.R;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

public class HotCardDelegate extends BaseRecyclerAdapter<UniversalModel> {

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.hot_card_item;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, UniversalModel data, int position) {
        ((SimpleDraweeView)holder.findView(R.id.sdv_hot_card)).setImageURI(data.image);
        ((SimpleDraweeView)holder.findView(R.id.sdv_icon)).setImageURI(data.icon);
        holder.setText(R.id.tv_title,data.title);

        TextView tvLimit = holder.findView(R.id.tv_limit);

        // With content "A" and desc "B" the source text is "A B"; a null part prints as "null".
        String sourceText = String.format(Locale.US,"%s %s", data.content, data.desc);
        Spannable highlightText = StringUtils.highlightPattern(LormevioFund.getInstance(), sourceText,
                data.desc, R.color.yellow_ffb022, R.dimen.gjj_ts_large);
        tvLimit.setText(highlightText);

    }
}
