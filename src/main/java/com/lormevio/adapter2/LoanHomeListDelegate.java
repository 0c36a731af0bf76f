/*
 * Binds loan home list rows: logo, title, an advantage badge, and a rate line and an amount line
 * styled with StringUtils.highlightPattern. It also rebuilds a tag strip from the pipe-separated
 * tags and fills an amount hint and an open button. The badge background and the button's padding
 * and background are set again on every bind, so a recycled row always ends up with the same look.
 * Tag views come from createTagView as single-line gray labels.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.UniversalModel;
import com.lormevio.youyugjj.R;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

public class LoanHomeListDelegate extends BaseRecyclerAdapter<UniversalModel> {
    /**
     * The Context goes to the base adapter; createTagView and the highlight calls read it through
     * the inherited context field.
     */
    public LoanHomeListDelegate(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.list_loan_home_list_item;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, UniversalModel data, int position) {
        SimpleDraweeView sdvLoanLogo = holder.findView(R.id.sdv_loan_logo);
        sdvLoanLogo.setImageURI(data.getIcon());
        ((TextView) holder.findView(R.id.tv_loan_title)).setText(data.getTitle());
        TextView tvLoanAdvantage = holder.findView(R.id.tv_loan_advantage);
        tvLoanAdvantage.setText(data.getSubTitle());
        tvLoanAdvantage.setBackgroundResource(R.drawable.bg_orange_corner_3dp_gradient);
        TextView tvLoanRate = holder.findView(R.id.tv_loan_rate);
        // In %1s and %2s the digits are minimum field widths, not argument indexes, so feature and
        // exposition are used in order. A one-character exposition is left-padded to two; "0.3%"
        // and "rate" give "0.3% rate".
        String rateText = String.format(Locale.US, "%1s %2s", data.getFeature(), data.getExposition());
        // feature is passed as the pattern, with blue_499cfc and gjj_ts_bigger.
        Spannable spannableRate = StringUtils.highlightPattern(context, rateText, data.getFeature(), R.color.blue_499cfc, R.dimen.gjj_ts_bigger);
        tvLoanRate.setText(spannableRate);
        TextView tvLoanAmount = holder.findView(R.id.tv_loan_amount);
        // Here the money unit string is the pattern, with gjj_ts_normal as the size; -1 is passed
        // in the colour argument.
        Spannable spannableAmount = StringUtils.highlightPattern(context, data.getContent(), StringUtils.getString(R.string.gjj_money_unit), -1, R.dimen.gjj_ts_normal);
        tvLoanAmount.setText(spannableAmount);

        // Tags are '|'-separated; each piece becomes its own TextView, and old tag views are
        // cleared before the new ones are added. An item without tags clears them.
        if (StringUtils.isNotBlank(data.getTags())) {
            // For "a||b" the middle piece is an empty string and still produces a label.
            String[] tags = data.tags.split("\\|");
            if (tags.length > 0) {
                LinearLayout tagsLayout = holder.findView(R.id.panel_tags);
                if (tagsLayout.getChildCount() > 0) {
                    tagsLayout.removeAllViews();
                }
                for (String tag : tags) {
                    TextView tagView = createTagView(tag);
                    tagsLayout.addView(tagView);
                }
            }
        } else {
            ((LinearLayout) holder.findView(R.id.panel_tags)).removeAllViews();
        }
        ((TextView) holder.findView(R.id.tv_amount_hint)).setText(data.getDesc());
        TextView tvOpen = holder.findView(R.id.tv_open);

        // A blank button name falls back to the open_immediately string.
        String buttonName = StringUtils.isNotBlank(data.getButtonName()) ? data.getButtonName() : StringUtils.getString(R.string.open_immediately);
        tvOpen.setText(buttonName);
        tvOpen.setPadding(CommonUtils.dpToPx(6), CommonUtils.dpToPx(4), CommonUtils.dpToPx(6), CommonUtils.dpToPx(4));
        tvOpen.setBackgroundResource(R.drawable.gjj_rectangle_blue_bg);
    }

    private TextView createTagView(String text) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, context.getResources().getDimensionPixelSize(R.dimen.gjj_default_margin), 0);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        // A single line with an end ellipsis keeps a long tag from wrapping inside the strip; the
        // size is a fixed 13sp rather than a dimension resource.
        textView.setSingleLine();
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(ContextCompat.getColor(context, R.color.gray_a5a5a5));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return textView;
    }
}
