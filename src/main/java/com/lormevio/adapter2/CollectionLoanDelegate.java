/*
 * Binds each collected loan row: product logo, name, a rate line built by buildRateText, amount
 * range, descriptions, applicant count and collection time, then rebuilds the tag strip with
 * createTagView. Each bind also wires two clicks. The delete button closes the row's
 * SwipeMenuLayout and then reports the item to the OnDeleteClickListener given through
 * setListener. Tapping the row content opens LoanWebActivity with the product name and page url.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.LoanListItemData;
import com.lormevio.funds.LoanWebActivity;
import com.lormevio.ui.recyclerview.ListRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.ui.recyclerview.SwipeMenuLayout;
import com.lormevio.youyugjj.R;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class CollectionLoanDelegate extends ListRecyclerAdapter<LoanListItemData> {

    /**
     * Stays null until setListener is called; while it is null, a delete tap only closes the swipe
     * menu.
     */
    private OnDeleteClickListener listener;

    public CollectionLoanDelegate(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.layout_collection_loan_item;
    }

    @Override
    public void bindItem(final RecyclerViewHolder holder, final LoanListItemData data, final int position) {

        ((SimpleDraweeView) holder.findView(R.id.image_product_logo)).setImageURI(Uri.parse(data.cprologo));
        holder.setText(R.id.tv_product_name, data.cproductname);

        TextView tvMonthlyRate = holder.findView(R.id.tv_monthly_rate);
        tvMonthlyRate.setText(buildRateText(data.cmonthlyrate));
        holder.setText(R.id.tv_amount_range, data.camountrange);
        holder.setText(R.id.tv_product_desc, data.cprodesc);
        // apply_amount2 is a format string resource, and capplynum fills its argument.
        holder.setText(R.id.tv_apply_number, context.getResources().getString(R.string.apply_amount2, data.capplynum));
        holder.setText(R.id.tv_product_desc2, data.describle);

        holder.setText(R.id.tv_collection_date, data.collectTime);

        // Tags are '|'-separated; existing tag views are cleared before the new ones are added, and
        // a loan without tags clears them.
        if (StringUtils.isNotBlank(data.ctag)) {
            // split takes a regex, so the pipe is escaped; "a|b|c" gives three tags, and trailing
            // empty pieces are dropped.
            String[] tags = data.ctag.split("\\|");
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

        // Looked up once per bind and captured as final, so the click handler closes the menu of
        // this same row.
        final SwipeMenuLayout swipeMenuLayout = holder.findView(R.id.layout_swipe_menu);
        holder.setOnClickListener(R.id.tv_menu_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is closed before the listener runs, so the row is back at rest whatever
                // the listener does next.
                swipeMenuLayout.closeMenu();
                if (listener != null) {
                    View itemView = holder.findView(R.id.tv_menu_delete);
                    // Reports the position passed to bindItem when this row was bound; it is not
                    // looked up again at click time.
                    listener.onDeleteClick(itemView, data, position);
                }
            }
        });

        holder.setOnClickListener(R.id.item_content, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the item captured at bind time, so a recycled row opens whichever item it
                // was last bound to.
                LoanWebActivity.start(context, data.cproductname, data.cproductpageurl);
            }
        });
    }

    private View createTagView(String text) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each tag gets an end margin of gjj_default_margin so that neighbouring tags don't touch.
        layoutParams.setMargins(0, 0, context.getResources().getDimensionPixelSize(R.dimen.gjj_default_margin), 0);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.blue_499cfc));
        // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX applies the size as it
        // is, without a second density scaling.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.gjj_ts_smaller));
        textView.setBackgroundResource(R.drawable.bg_rectangle_loan_tag);
        textView.setPadding(CommonUtils.dpToPx(6), CommonUtils.dpToPx(2), CommonUtils.dpToPx(6), CommonUtils.dpToPx(2));
        return textView;
    }

    // Rate text has the form "min-max|unit"; highlights the minimum rate
    private SpannableStringBuilder buildRateText(String text) {
        // Blank text gives null, which the TextView shows as empty.
        if (StringUtils.isBlank(text)) {
            return null;
        }
        // Example: "0.5-1.2|天" gives start 3 and end 7, so rate is "0.5" and unit is "天", which is
        // then replaced by "日".
        int start = text.indexOf("-");
        int end = text.indexOf("|");
        if (start >= 0 && end >= 0) {
            String rate = text.substring(0, start);
            String unit = text.substring(end + 1);
            if ("天".equals(unit))
                unit = "日";
            String format = context.getString(R.string.lowest_rate, rate, unit);
            // The span covers characters 0 to rate.length()+1 of the formatted text. For rate
            // "0.5" that is the first four characters, drawn in blue_499cfc at gjj_ts_bigger.
            return StringUtils.setSpanRange(context, format, 0, rate.length() + 1, R.color.blue_499cfc, R.dimen.gjj_ts_bigger);
        } else {
            // Text lacking either '-' or '|' is shown unchanged, with no styling.
            return SpannableStringBuilder.valueOf(text);
        }
    }

    public void setListener(OnDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    /**
     * Receives the delete button view, the bound item and the position it had when it was bound.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(View itemView, LoanListItemData data, int position);
    }
}
