/*
 * Shows a contribution history chart for one account, identified by the city code, account, fund
 * type, SI type and business type given to start. It fills base class hooks: readArguments stores
 * the extras, initViews binds views and styles the legend, bullets and refresh link, and loadData
 * calls fetchPayment. On success showChart hands the yearly data to PaymentChart, writes the
 * description lines and lays out one chip per missed month; on failure the chart content is
 * swapped for the empty view. The hint's link reopens FundQueryActivity and closes this screen.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.common.base.BaseActivity;
import com.lormevio.common.LinkClickHelper;
import com.lormevio.data.PaymentChartModel;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.customview.PaymentChart;
import com.lormevio.ui.customview.StartDrawableTextView;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;
import com.google.android.flexbox.FlexboxLayout;

public class PaymentChartActivity extends BaseActivity {
    @BindView(R.id.tv_hint)
    TextView mHintTv;
    @BindView(R.id.tv_chart_desc1)
    StartDrawableTextView mChartDesc1Tv;
    @BindView(R.id.tv_chart_desc2)
    StartDrawableTextView mChartDesc2Tv;
    @BindView(R.id.tv_chart_desc3)
    StartDrawableTextView mChartDesc3Tv;

    @BindView(R.id.tv_empty_view)
    TextView mEmptyView;

    @BindView(R.id.panel_chart_desc)
    FlexboxLayout mChartDescPanel;
    @BindView(R.id.chart_view)
    PaymentChart mPaymentChart;
    @BindView(R.id.container_payment_view)
    HorizontalScrollView mPaymentContainer;
    @BindView(R.id.chart_view_content)
    ScrollView mChartContent;
    @BindView(R.id.tv_normal_desc)
    TextView mNormalColorTv;
    @BindView(R.id.tv_off_desc)
    TextView mOffColorTv;
    @BindView(R.id.tv_multi_desc)
    TextView mMultiColorTv;


    /**
     * The five values stored by readArguments are sent unchanged to getPayment, with businessType
     * converted to a string there.
     */
    private String cityCode;

    private String accountFundSi;

    private String fundType;

    private String siType;

    private int businessType;


    private LinkClickHelper linkHelper;

    @Override
    protected String getTitleText() {
        return getString(R.string.gjj_query_pay_chart);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_chart;
    }

    /**
     * Each string extra is read with "" as its fallback; businessType comes straight from the
     * intent and defaults to 0.
     */
    @Override
    protected void readArguments(Intent arguments) {
        super.readArguments(arguments);
        cityCode = getStringArg("CITY_CODE", "");
        accountFundSi = getStringArg("ACCOUNT_FUND_SI", "");
        fundType = getStringArg("FUND_TYPE", "");
        siType = getStringArg("SI_TYPE", "");
        businessType = arguments.getIntExtra("BUSINESS_TYPE", 0);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Binds the @BindView fields; everything below and showChart use them.
        ButterKnife.bind(this);
        // Legend swatches are 15 by 8 dp, converted to pixels once and shared by all three.
        int width = CommonUtils.dpToPx(15.0F);
        int height = CommonUtils.dpToPx(8.0F);

        // Each legend entry gets a top-to-bottom two-color gradient as its left drawable; setSize
        // gives the drawable the intrinsic size that setCompoundDrawablesWithIntrinsicBounds uses.
        GradientDrawable colorDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#3b7aff"), Color.parseColor("#b8d6ff")});
        colorDrawable.setSize(width, height);
        mNormalColorTv.setCompoundDrawablesWithIntrinsicBounds(colorDrawable, null, null, null);

        colorDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#fe912b"), Color.parseColor("#ffe4cb")});
        colorDrawable.setSize(width, height);
        mOffColorTv.setCompoundDrawablesWithIntrinsicBounds(colorDrawable, null, null, null);


        colorDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#0dd06d"), Color.parseColor("#ccffe5")});
        colorDrawable.setSize(width, height);
        mMultiColorTv.setCompoundDrawablesWithIntrinsicBounds(colorDrawable, null, null, null);

        // One oval bullet in the divider color is shared by all three description lines, each
        // drawn at 8 by 8 dp.
        GradientDrawable bulletDrawable = new GradientDrawable();
        bulletDrawable.setShape(GradientDrawable.OVAL);
        bulletDrawable.setColor(ContextCompat.getColor(this, R.color.gjj_dash_divider));
        int dotSize = CommonUtils.dpToPx(8.0F);
        mChartDesc1Tv.setStartImage(bulletDrawable, dotSize, dotSize);
        mChartDesc2Tv.setStartImage(bulletDrawable, dotSize, dotSize);
        mChartDesc3Tv.setStartImage(bulletDrawable, dotSize, dotSize);


        // Link text uses red_e73c00. A click starts FundQueryActivity through
        // buildAutoUpdateIntent with true and the current businessType, then finishes this
        // activity.
        linkHelper = new LinkClickHelper(ContextCompat.getColor(this, R.color.red_e73c00), false);
        linkHelper.setListener(new LinkClickHelper.LinkClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FundQueryActivity.buildAutoUpdateIntent(getActivityContext(), true, businessType));
                finish();
            }
        });
        // The declaration string and the refresh string are handed to StringUtils.linkify together
        // with linkHelper, which supplies the click handling above.
        StringUtils.linkify(mHintTv, getString(R.string.payment_chart_declaration), getString(R.string.refresh), linkHelper, true);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Every load goes through fetchPayment.
        fetchPayment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // linkHelper is created in initViews and released here.
        linkHelper.release();
    }

    private void fetchPayment() {
        // The loading state is cleared in both callbacks; success shows the chart content, and
        // failure shows only the empty view.
        showLoading();
        // The request runs on the shared schedulers and is bound until the DESTROY lifecycle
        // event.
        RetrofitClient.getInstance().create(UserApiService.class).getPayment(this.cityCode, accountFundSi, fundType, siType, String.valueOf(businessType)).compose(RxSchedulers.applySchedulers()).compose(this.bindUntilEvent(LifecycleEvent.DESTROY)).subscribe(new ResponseCallback<PaymentChartModel>() {
            @Override
            public void onSuccess(PaymentChartModel data, String msg) {
                hideLoading();
                showEmptyState(false);
                showChart(data);
            }

            @Override
            public void onFailure(int errorCode, String errMsg) {
                super.onFailure(errorCode, errMsg);
                hideLoading();
                showEmptyState(true);

            }
        });
    }

    private void showChart(PaymentChartModel data) {
        // The chart gets the yearly list. 800 ms later the scroll view scrolls to the chart's
        // measured width, which HorizontalScrollView clamps to its rightmost position, so the view
        // opens at the right end of the chart.
        mPaymentChart.setData(data.getYearList());
        mPaymentContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPaymentContainer.smoothScrollTo(mPaymentChart.getMeasuredWidth(), 0);
            }
        }, 800);

        // prefix is "最近5年" only when at least five years are covered: 7 years gives the prefix, 3
        // years gives an empty string. It is inserted into the first two description lines.
        String prefix = "";
        if (data.getTotalYearCount() >= 5) {
            prefix = "最近5年";
        }
        // desc1 uses the prefix, start month and current month; desc2 uses the current month,
        // prefix, total count and total paid.
        mChartDesc1Tv.setText(getString(R.string.payment_chart_desc1, prefix, data.getStartMonth(), data.getThisMonth()));

        mChartDesc2Tv.setText(getString(R.string.payment_chart_desc2, data.getThisMonth(), prefix, data.getTotalCount(), data.getTotalPay()));

        showMissedMonths(data);
    }


    /**
     * With no missed months, both the third line and the chip panel are hidden. Otherwise the
     * third line shows the count, and each month becomes a rounded chip added to the flexbox
     * panel.
     */
    private void showMissedMonths(PaymentChartModel data) {
        if (CommonUtils.isEmpty(data.getMissedMonths())) {
            mChartDesc3Tv.setVisibility(View.GONE);
            mChartDescPanel.setVisibility(View.GONE);
        } else {
            mChartDesc3Tv.setText(getString(R.string.payment_chart_desc3, data.getMissedMonths().size()));

            // One background drawable and one LayoutParams object are built once and reused for
            // every chip: 15 dp corners, 10 dp side margins and a 5 dp top margin.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(ContextCompat.getColor(this, R.color.yellow_ffefd3));
            drawable.setCornerRadius(CommonUtils.dpToPx(15.0F));
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(CommonUtils.dpToPx(10.0F), CommonUtils.dpToPx(5.0F), CommonUtils.dpToPx(10.0F), 0);
            TextView tvMonth;
            for (String month : data.getMissedMonths()) {
                tvMonth = new TextView(PaymentChartActivity.this);
                tvMonth.setText(month);
                tvMonth.setTextColor(ContextCompat.getColor(this, R.color.red_e73c00));
                // Chip text is 12 sp, with 16 dp horizontal and 6 dp vertical padding.
                tvMonth.setTextSize(12F);
                tvMonth.setPadding(CommonUtils.dpToPx(16.0F), CommonUtils.dpToPx(6.0F), CommonUtils.dpToPx(16.0F), CommonUtils.dpToPx(6.0F));
                tvMonth.setBackgroundDrawable(drawable);
                tvMonth.setLayoutParams(params);
                mChartDescPanel.addView(tvMonth);
            }
        }
    }

    /**
     * Bound by ButterKnife to the payment_submit view.
     */
    @OnClick(R.id.payment_submit)
    public void onPaymentClick(TextView v) {
        openActivity(PaymentStep1Activity.class);
    }

    /**
     * The extra keys must match those read in readArguments.
     */
    public static void start(Context context, String cityCode, String accountFundSi, String fundType, String siType, int businessType) {
        Intent intent = new Intent(context, PaymentChartActivity.class);
        intent.putExtra("CITY_CODE", cityCode);
        intent.putExtra("ACCOUNT_FUND_SI", accountFundSi);
        intent.putExtra("FUND_TYPE", fundType);
        intent.putExtra("SI_TYPE", siType);
        intent.putExtra("BUSINESS_TYPE", businessType);
        context.startActivity(intent);
    }

    /**
     * The empty view and the chart content always have opposite visibility: true shows the empty
     * view and hides the chart.
     */
    private void showEmptyState(boolean show) {
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        mChartContent.setVisibility(show ? View.GONE : View.VISIBLE);
    }

}
