/*
 * Binds HomeLoanModel items to loan rows, filling name, amount range, description, applicant
 * count, the rate pair, the logo and a row of tag chips. Tag chips are rebuilt from the
 * pipe-separated ctag string on every bind by createTagView. Tapping the content area opens
 * LoanWebActivity with the product name and page URL.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.HomeLoanModel;
import com.lormevio.funds.LoanWebActivity;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.RateUtils;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class HomeLoanAdapter extends BaseRecyclerAdapter<HomeLoanModel> {
    private Context context;

    public HomeLoanAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.loan_pager_item;
    }

    @Override
    public void bindItem(RecyclerViewHolder viewHolder, final HomeLoanModel data, int index) {
        viewHolder.setText(R.id.advertising_loan_name, data.cproductname);
        viewHolder.setText(R.id.advertising_loan_price_area, data.camountrange);
        viewHolder.setText(R.id.advertising_loan_desc, data.cprodesc);
        // The applicant count is followed by a fixed suffix, so 120 shows as "120人申请".
        viewHolder.setText(R.id.advertising_loan_nums, data.capplynum + "人申请");

        TextView loanRateTip = viewHolder.findView(R.id.advertising_loan_rate_tip);
        TextView loanRate = viewHolder.findView(R.id.advertising_loan_rate);
        // RateUtils fills both the tip and the rate views from the monthly rate string.
        RateUtils.bindRate(data.cmonthlyrate, loanRateTip, loanRate);

        SimpleDraweeView iconDraweeView = viewHolder.findView(R.id.advertising_loan_icon);
        // A blank logo URL clears the icon, so a recycled row shows no earlier logo.
        if (StringUtils.isNotBlank(data.cprologo)) {
            iconDraweeView.setImageURI(Uri.parse(data.cprologo));
        } else {
            iconDraweeView.setImageURI((Uri) null);
        }

        final LinearLayout tagsLayout = viewHolder.findView(R.id.advertising_loan_tags_layout);
        // Old chips are removed first; without this a recycled row would keep the previous item's
        // tags and add new ones after them.
        tagsLayout.removeAllViews();
        if (!TextUtils.isEmpty(data.ctag)) {
            // The pipe is escaped because split takes a regex, so "低息|快速" gives two chips; "a||b"
            // gives an empty middle chip, while trailing empty pieces are dropped by split.
            String[] tagArray = data.ctag.split("\\|");
            for (int i = 0; i < tagArray.length; i++) {
                tagsLayout.addView(createTagView(tagArray[i], i));
            }
        }

        viewHolder.findView(R.id.advertising_loan_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoanWebActivity.start(context, data.cproductname, data.cproductpageurl);
            }
        });
    }

    /**
     * 创建Tag的view
     *
     * @param text     Tag的文字
     * @param position Tag在Tag列表中的位置(用于设置Tag左边边距)
     */
    private View createTagView(String text, int position) {
        TextView textView = new TextView(context);

        // Each chip wraps its text horizontally and has a fixed height of 18dp converted to
        // pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dpToPx(18.0F));
        // The first chip has no left margin and each later one gets the default margin, which
        // spaces chips apart without indenting the row.
        if (position == 0) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.gjj_default_margin), 0, 0, 0);
        }

        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.blue_499cfc));
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.gjj_ts_smaller));
        textView.setBackgroundResource(R.drawable.bg_rectangle_loan_tag);
        textView.setPadding(CommonUtils.dpToPx(6.0F), 0, CommonUtils.dpToPx(6.0F), 0);

        return textView;
    }
}
