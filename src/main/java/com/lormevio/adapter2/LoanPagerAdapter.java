/*
 * Adapter for the loan page list of HomeLoanModel rows. Every position is its own view type, so
 * onCreateViewHolder receives the position and makes rows 0 and 1 show the recommendation icon.
 * bindItem fills name, amount range, description and applicant count, fills the rate views through
 * RateUtils.bindRate and loads the logo when one is given. It then builds a tag strip with
 * createLoanTag and makes a tap on the content open LoanWebActivity.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.HomeLoanModel;
import com.lormevio.funds.LoanWebActivity;
import com.lormevio.youyugjj.R;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.RateUtils;
import com.lormevio.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Description: 贷款页面loan_recyclerview布局的adapter
 */
public class LoanPagerAdapter extends BaseRecyclerAdapter<HomeLoanModel> {
    /**
     * Set only by the constructor; used to build tag views and to start LoanWebActivity.
     */
    private Context context;

    public LoanPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.loan_pager_item;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row a distinct view type, so holders are never shared
        // between positions, and itemType in onCreateViewHolder equals the row index.
        return position;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        // the first two items show the recommendation icon
        if (itemType == 0 || itemType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(itemType), parent, false);
            // Both branches inflate loan_pager_item; the only difference is that tuiJian_icon is
            // made visible here.
            itemView.findViewById(R.id.tuiJian_icon).setVisibility(View.VISIBLE);
            return new RecyclerViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(itemType), parent, false);
            return new RecyclerViewHolder(itemView);
        }
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final HomeLoanModel model, int position) {
        holder.setText(R.id.advertising_loan_name, model.cproductname);
        holder.setText(R.id.advertising_loan_price_area, model.camountrange);
        holder.setText(R.id.advertising_loan_desc, model.cprodesc);
        // The count is followed directly by "人申请"; a count of 12 gives "12人申请".
        holder.setText(R.id.advertising_loan_nums, model.capplynum + "人申请");
        TextView tvRateTip = holder.findView(R.id.advertising_loan_rate_tip);
        TextView tvRate = holder.findView(R.id.advertising_loan_rate);
        // RateUtils.bindRate fills both the tip view and the rate view from cmonthlyrate.
        RateUtils.bindRate(model.cmonthlyrate, tvRateTip,tvRate);
        SimpleDraweeView sdvLogo = holder.findView(R.id.advertising_loan_icon);
        // A blank logo string skips loading and leaves whatever the view already shows.
        if (StringUtils.isNotBlank(model.cprologo)) {
            sdvLogo.setImageURI(Uri.parse(model.cprologo));
        }

        //tag list 布局
        LinearLayout tagLayout = holder.findView(R.id.advertising_loan_tags_layout);

        // Cleared on every bind before tags are added, so rebinding doesn't duplicate labels.
        tagLayout.removeAllViews();

        // isEmpty rather than a blank check: a ctag made only of whitespace still produces a tag.
        if (!TextUtils.isEmpty(model.ctag)) {
            String[] tagList = model.ctag.split("\\|");

            for (int i = 0; i < tagList.length; i++) {
                String tag = tagList[i];

                View tagView = createLoanTag(tag, i);
                tagLayout.addView(tagView);
            }
        }

        // item内容
        View itemContent = holder.findView(R.id.advertising_loan_item_content);
        itemContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到普通链接h5页
                LoanWebActivity.start(context,model.cproductname,model.cproductpageurl);
            }
        });
    }


    private View createLoanTag(String text, int idx) {
        TextView textView = new TextView(context);
        // Fixed 18dp height, with horizontal padding only.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CommonUtils.dpToPx(18));
        // Only the first tag has no left margin, so the strip starts flush and each later tag is
        // set off by gjj_default_margin.
        if (idx == 0) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.gjj_default_margin), 0, 0, 0);
        }
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.blue_499cfc));

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.gjj_ts_smaller));

        textView.setBackgroundResource(R.drawable.bg_rectangle_loan_tag);

        textView.setPadding(CommonUtils.dpToPx(6), 0, CommonUtils.dpToPx(6), 0);

        return textView;
    }

}
