/*
 * Shows the loan guide: a panel with the saved loan calculation result for the current area, a
 * list of guide links, and a grid of recommended loan cards. onCreate binds the views, sets up the
 * toolbar, prepares the grid, and then fires two independent requests, one for guide links and one
 * for loan cards. refreshLoanState reads the saved result from preferences and runs again when an
 * update event arrives. showNonsupport overwrites the same panel when the area is unsupported or
 * the guide request fails. Buttons open the calculator, a city-aware web page, or individual guide
 * and loan pages.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lormevio.adapter2.LoanCardAdapter;
import com.lormevio.apiservice.ApiService;
import com.lormevio.busevents.UpdateLoanGuideVisualStateEvent;
import com.lormevio.data.CalcGuideItemData;
import com.lormevio.data.GroupModel;
import com.lormevio.data.GuideDetailsModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.nets.LoanPageUtil;
import com.lormevio.promo.AreaCodes;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.util.AppUtils;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class LoanGuideActivity extends BaseActivity {

    @BindView(R.id.nest_scroll_view)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.loan_guide_desc)
    TextView mGuideDesc;
    @BindView(R.id.loan_guide_resubmit)
    TextView mSubmitTv;
    @BindView(R.id.iv_loan_money)
    TextView mLoanMoneyTv;
    @BindView(R.id.guide_title_panel)
    LinearLayout mGuideTitlePanel;
    @BindView(R.id.rv_guide_title)
    RecyclerView mRecommendLoanRv;
    @BindView(R.id.tv_loan_guide_title)
    TextView mLoanGuideTitleTv;
    @BindView(R.id.include_loan_more)
    View mLoanMoreTv;

    /**
     * Fills the two-column grid, and its data is replaced only when a response has contents.
     */
    private LoanCardAdapter guideAdapter;
    /**
     * Holds the last guide list received, which showGuideItems renders straight away.
     */
    private ArrayList<CalcGuideItemData> guideItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_guide);
        // Must run before initToolbar and initRecycler, which use the bound fields.
        ButterKnife.bind(this);
        initToolbar();
        initRecycler();
        loadData();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is the guide title and the city name joined by a hyphen.
        String title = String.format("%1s-%2s",
                getString(R.string.gjj_loan_guide_title),
                AppUtils.getCityName());
        toolbar.setTitle(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
    }

    private void initRecycler() {
        // When the loan tab is off, the recommended header, grid and more link are hidden, but
        // loadGuideLoan still fills them.
        if (!LoanPageUtil.isLoanTabEnabled()) {
            mLoanGuideTitleTv.setVisibility(View.GONE);
            mRecommendLoanRv.setVisibility(View.GONE);
            mLoanMoreTv.setVisibility(View.GONE);
        }
        // Sets the result panel from local preferences alone, before any network data arrives.
        refreshLoanState();
        // Two columns, with nested scrolling disabled so the grid scrolls with the surrounding
        // NestedScrollView instead of on its own.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRecommendLoanRv.setLayoutManager(gridLayoutManager);
        guideAdapter = new LoanCardAdapter();
        guideAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(final UniversalModel data) {
                // Opens the card's androidLink under the card's title.
                LoanWebActivity.start(LoanGuideActivity.this,
                        data.title,
                        data.androidLink);
            }
        });
        mRecommendLoanRv.setAdapter(guideAdapter);
        mRecommendLoanRv.setNestedScrollingEnabled(false);
    }

    private void loadData() {
        loadGuideDetails();
        loadGuideLoan();
    }

    @OnClick(R.id.loan_guide_resubmit)
    public void onCalcClick() {
        final Intent intent = LoanCalcActivity.createIntent(LoanGuideActivity.this, LoanCalcActivity.CalcType.LoanCalc);
        startActivity(intent);
    }

    private void refreshLoanState() {
        final String areaCode = AppUtils.getAreaCode();
        // Supported areas get the calculation panel, and any other area code falls through to
        // showNonsupport.
        if (AreaCodes.isAreaCode(areaCode)) {
            // showNonsupport may have hidden the button.
            mSubmitTv.setVisibility(View.VISIBLE);
            // One result is saved per area code, so switching city shows that city's last result
            // or the first-time state.
            String key = "LOCAL_LOAN_CALC_RESULT_KEY_" + areaCode;
            // "-1": no saved calculation, "0": amount insufficient, otherwise the loanable amount
            String canLoan = AppUtils.getStringPref(key, "-1");
            if ("-1".equals(canLoan)) {
                // No calculation is saved yet: prompt text at size 20, the first-submit label, and
                // the description hidden.
                mLoanMoneyTv.setText(getString(R.string.gjj_loan_guide_money_first));
                mLoanMoneyTv.setTextSize(20);
                mSubmitTv.setText(getString(R.string.gjj_loan_guide_first_submit));
                mGuideDesc.setVisibility(View.GONE);
            } else if ("0".equals(canLoan)) {
                // A calculation exists but the amount is not enough: the insufficient message at
                // size 20, the resubmit label, and the description shown.
                mLoanMoneyTv.setText(getString(R.string.gjj_loan_guide_money_insufficient));
                mLoanMoneyTv.setTextSize(20);
                mSubmitTv.setText(getString(R.string.gjj_loan_guide_second_submit));
                mGuideDesc.setVisibility(View.VISIBLE);
            } else {
                // Any other saved value is treated as the amount. For example, "150000" is
                // formatted into the description string, and highlightPattern restyles that
                // "150000" in white at the huge size while the rest of the text is size 15.
                mSubmitTv.setText(getString(R.string.gjj_loan_guide_second_submit));
                mGuideDesc.setVisibility(View.VISIBLE);
                mLoanMoneyTv.setTextSize(15);
                String desc = getString(R.string.gjj_loan_guide_can_loan_money_desc, canLoan);
                CharSequence span = StringUtils.highlightPattern(LoanGuideActivity.this, desc, canLoan,
                        R.color.gjj_white, R.dimen.gjj_ts_huge);
                mLoanMoneyTv.setText(span);
            }
        } else {
            showNonsupport();
        }
    }

    private void loadGuideDetails() {
        // Without a network the request is skipped and the panel keeps the links it already has,
        // which is none on first open.
        if (checkNetwork()) {
            RetrofitClient.getInstance()
                    .create(ApiService.class)
                    .getGuideDetails(1)
                    .compose(LoanGuideActivity.this.bindUntilEvent(LifecycleEvent.DESTROY))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseCallback<GuideDetailsModel>() {
                        @Override
                        public void onSuccess(GuideDetailsModel data, String msg) {
                            guideItems = data.data;
                            showGuideItems(guideItems);
                        }

                        @Override
                        public void onFailure(int errCode, String msg) {
                            super.onFailure(errCode, msg);
                            // Any failure replaces the calculation panel with the nonsupport
                            // message, even in a supported area, until refreshLoanState runs again.
                            showNonsupport();
                        }
                    });
        }
    }

    private void loadGuideLoan() {
        // The loan tab state is sent as the location parameter of the request.
        final int location = LoanPageUtil.getLoanTabState();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getGuideLoan(location)
                .compose(LoanGuideActivity.this.bindUntilEvent(LifecycleEvent.DESTROY))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String msg) {
                        mLoanGuideTitleTv.setText(data.title);
                        // An empty contents list leaves the previous cards, but the title is
                        // updated regardless.
                        if (CommonUtils.isNotEmpty(data.contents)) {
                            guideAdapter.setData(data.contents);
                        }
                    }
                });
    }

    private void showNonsupport() {
        mSubmitTv.setVisibility(View.GONE);
        mGuideDesc.setVisibility(View.GONE);
        mLoanMoneyTv.setText(R.string.loan_nonsupport_measure);
        mLoanMoneyTv.setTextSize(20);
    }

    private void showGuideItems(List<CalcGuideItemData> guides) {
        // Clears the previous rows so that repeated responses do not stack.
        if (mGuideTitlePanel.getChildCount() > 0) {
            mGuideTitlePanel.removeAllViews();
        }
        // A null or empty list leaves the panel empty.
        if (!CommonUtils.isEmpty(guides)) {
            for (final CalcGuideItemData item : guides) {
                TextView guideView = createGuideItemView(item);
                // Items without a name yield null and are skipped.
                if (guideView != null) {
                    mGuideTitlePanel.addView(guideView);
                }
            }
        }
    }

    private TextView createGuideItemView(final CalcGuideItemData item) {
        TextView guideView = null;
        // Returns null for a null item or a blank name, so every row shown has text.
        if (item != null && !StringUtils.isBlank(item.lname)) {
            // Rows span the full width at 50dp tall, with 20dp horizontal padding and an arrow
            // drawable on the right.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , CommonUtils.dpToPx(50.0F));
            guideView = new TextView(this);
            guideView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gjj_account_arrow, 0);
            guideView.setBackgroundResource(R.drawable.normal_selector);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without a link are still clickable but do nothing.
                    if (StringUtils.isNotBlank(item.llink)) {
                        String title = StringUtils.isNotBlank(item.lname) ?
                                item.lname : StringUtils.getString(R.string.gjj_loan_guide_title);
                        LoanWebActivity.start(mContext, title, item.llink);
                    }
                }
            });
            guideView.setLayoutParams(layoutParams);
            guideView.setGravity(Gravity.CENTER_VERTICAL);
            guideView.setText(item.lname);
            guideView.setTextSize(16);
            guideView.setTextColor(ContextCompat
                    .getColor(this, R.color.black_212121));
            guideView.setPadding(CommonUtils.dpToPx(20.0F), 0, CommonUtils.dpToPx(20.0F), 0);
        }
        return guideView;
    }

    @OnClick(R.id.include_loan_more)
    public void onMoreClick() {
        // Opens the city-aware web page, whose city label can reload it, with the loan title and a
        // fixed URL.
        LoanLocationWebActivity.start(this, getResources().getString(R.string.text_loan),
                "http://loans.example/5/dk/?qd=gongjijin&xt=az&wz=&jump=h5");
    }

    @Subscribe
    public void onUpdateLoanGuideVisualStateEvent(UpdateLoanGuideVisualStateEvent event) {
        // Scrolls to the top first so the refreshed result panel is in view.
        mNestedScrollView.fullScroll(View.FOCUS_UP);
        refreshLoanState();
    }
}
