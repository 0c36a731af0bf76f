/*
 * Binds UniversalModel items to loan cards, picking one of two row layouts by the mode given at
 * construction. Each card loads a logo and a mark image, shows title and content with the content
 * highlighted, and lists tags with their pipes turned into spaces.
 */
package com.lormevio.adapter2;

import android.widget.TextView;

import com.lormevio.data.UniversalModel;
import com.lormevio.funds.LormevioFund;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

/**
 * 贷款卡片类型Adapter，分别有在layout-width="match_parent"和"exactly"两种
 */
public class LoanCardAdapter extends BaseRecyclerAdapter<UniversalModel> {
    /**
     * Defaults to match-parent; any value other than MODE_EXACTLY selects the match-parent layout
     * in getLayoutId.
     */
    private int layoutMode = MODE_MATCH_PARENT;

    public static final int MODE_EXACTLY = 0;
    public static final int MODE_MATCH_PARENT = 1;

    public LoanCardAdapter() {
        this.layoutMode = MODE_MATCH_PARENT;
    }

    public LoanCardAdapter(int mode) {
        this.layoutMode = mode;
    }

    @Override
    public int getLayoutId(int position) {
        if (layoutMode == MODE_EXACTLY) {
            return R.layout.list_loan_card_width_exactly_item;
        } else {
            return R.layout.list_loan_card_width_match_item;
        }
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, UniversalModel item, int position) {
        SimpleDraweeView logoView = holder.findView(R.id.sdv_loan_logo);
        logoView.setImageURI(item.icon);

        SimpleDraweeView markView = holder.findView(R.id.sdv_loan_mark);
        markView.setImageURI(item.mark);

        TextView titleView = holder.findView(R.id.tv_loan_name);
        // Title and content are joined by a space, and then only the content is colored yellow and
        // enlarged; for example, "Quick" and "5000" become "Quick 5000" with "5000" highlighted.
        String content = String.format(Locale.US, "%s %s", item.title, item.content);
        CharSequence formattedContent = StringUtils.
                highlightPattern(LormevioFund.getInstance(),
                        content, item.content, R.color.yellow_ffbc2f, R.dimen.gjj_ts_large);
        titleView.setText(formattedContent);

        holder.setText(R.id.tv_loan_description, formatTags(item.tags));
    }

    private String formatTags(String tags) {
        // Blank tags give an empty description, and "a|b" becomes "a b".
        return StringUtils.isBlank(tags) ? "" : tags.replace("|", " ");
    }
}
