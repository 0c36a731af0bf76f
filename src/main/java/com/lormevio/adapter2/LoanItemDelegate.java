/*
 * Binds loan list rows: logo, name, an optional mark, and a rate line whose leading feature text
 * is highlighted. It also fills amount, descriptions, applicant text and the raw tags string, then
 * rebuilds a strip of blue tag labels from the pipe-separated tags. Each label comes from
 * createTagView.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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

public class LoanItemDelegate extends BaseRecyclerAdapter<UniversalModel> {


    public LoanItemDelegate(Context context) {
        super(context);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, UniversalModel data, int position) {
        ((SimpleDraweeView) holder.findView(R.id.image_product_logo)).setImageURI(Uri.parse(data.icon));

        holder.setText(R.id.tv_product_name, data.title);

        TextView tvMark = holder.findView(R.id.tv_mark);
        if (StringUtils.isNotBlank(data.flag)) {
            tvMark.setText(data.flag);
            tvMark.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so the layout doesn't shift
            // between rows with and without a flag.
            tvMark.setVisibility(View.INVISIBLE);
        }
        TextView tvMonthlyRate = holder.findView(R.id.tv_monthly_rate);
        // The digits in %1s and %2s are minimum widths; feature "0.3%" and condition "/mo" give
        // "0.3%/mo".
        String rateStr = String.format(Locale.US, "%1s%2s", data.feature, data.condition);
        if (StringUtils.isNotBlank(data.feature)) {
            // Styles the first feature.length() characters ("0.3%" in that example) in blue_499cfc
            // at gjj_ts_bigger.
            tvMonthlyRate.setText(StringUtils.setSpanRange(context, rateStr, 0, data.feature.length(), R.color.blue_499cfc, R.dimen.gjj_ts_bigger));
        } else {
            // Cleared explicitly so that a recycled row doesn't keep the previous item's rate.
            tvMonthlyRate.setText("");
        }

        holder.setText(R.id.tv_amount_range, data.desc);
        holder.setText(R.id.tv_product_desc, data.content);
        holder.setText(R.id.tv_apply_number, data.exposition);
        // tv_product_desc2 shows the tags string unsplit, pipes included, next to the labels built
        // below.
        holder.setText(R.id.tv_product_desc2, data.tags);

        // Blank tags clear the container. Otherwise old labels are removed first, so recycled rows
        // don't collect them.
        if (StringUtils.isNotBlank(data.tags)) {
            String[] tags = data.tags.split("\\|");
            if (tags.length > 0) {
                LinearLayout tagsLayout = holder.findView(R.id.tag_container);
                if (tagsLayout.getChildCount() > 0) {
                    tagsLayout.removeAllViews();
                }
                for (String tag : tags) {
                    View tagView = createTagView(tag);
                    tagsLayout.addView(tagView);
                }
            }
        } else {
            ((LinearLayout) holder.findView(R.id.tag_container)).removeAllViews();
        }

    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.layout_loan_item;
    }


    private View createTagView(String text) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, context.getResources().getDimensionPixelSize(R.dimen.gjj_default_margin), 0);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.blue_499cfc));
        // The dimension is read in pixels, so COMPLEX_UNIT_PX prevents a second density scaling.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.gjj_ts_smaller));
        textView.setBackgroundResource(R.drawable.bg_rectangle_loan_tag);
        textView.setPadding(CommonUtils.dpToPx(6), CommonUtils.dpToPx(2), CommonUtils.dpToPx(6), CommonUtils.dpToPx(2));
        return textView;
    }
}
