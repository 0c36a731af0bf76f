/*
 * Binds the views of FundMainFragment's layout to its fields and clears them again, through
 * butterknife's Unbinder interface. The constructor looks up each view by resource id under the
 * given root view and assigns it to the matching field of target. unbind sets every one of those
 * fields back to null and then drops target.
 */
package com.lormevio.funds;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.banner.SimpleBanner;
import com.lormevio.ui.customview.NoticeView;
import com.lormevio.youyugjj.R;

public class FundMainFragment_ViewBinding<T extends FundMainFragment> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as cleared.
   */
  protected T target;

  /**
   * source is the root view the ids are searched in; every lookup is required, so a missing id
   * fails here with an error carrying the quoted field description instead of leaving a null field
   * for later.
   */
  public FundMainFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mHomeCityTv = Utils.findRequiredViewAsType(source, R.id.tv_home_city, "field 'mHomeCityTv'", TextView.class);
    target.mHomeMessageIv = Utils.findRequiredViewAsType(source, R.id.iv_home_message, "field 'mHomeMessageIv'", ImageView.class);
    target.mNoticeView = Utils.findRequiredViewAsType(source, R.id.notice_view, "field 'mNoticeView'", NoticeView.class);
    target.mEntryViewRv = Utils.findRequiredViewAsType(source, R.id.rv_chanel, "field 'mEntryViewRv'", RecyclerView.class);
    // Fields bound with findRequiredView and no class stay plain views with no type check; the
    // others are also checked against the class given.
    target.mBalanceView = Utils.findRequiredView(source, R.id.include_balance, "field 'mBalanceView'");
    target.mEmptyBalanceView = Utils.findRequiredView(source, R.id.include_empty_balance, "field 'mEmptyBalanceView'");
    target.mSimpleBanner = Utils.findRequiredViewAsType(source, R.id.simple_banner, "field 'mSimpleBanner'", SimpleBanner.class);
    target.mRefreshHomeLayout = Utils.findRequiredViewAsType(source, R.id.refresh_home_layout, "field 'mRefreshHomeLayout'", SwipeRefreshLayout.class);
    target.mBalancePager = Utils.findRequiredViewAsType(source, R.id.pager_balance, "field 'mBalancePager'", ViewPager.class);
    target.mIndicatorPanel = Utils.findRequiredViewAsType(source, R.id.indicator_panel, "field 'mIndicatorPanel'", LinearLayout.class);
    target.mCreditCardMore = Utils.findRequiredView(source, R.id.tv_credit_card_more, "field 'mCreditCardMore'");
    target.mRecommendLoanMore = Utils.findRequiredView(source, R.id.tv_loan_more, "field 'mRecommendLoanMore'");
    target.mCreditCardNoticeTv = Utils.findRequiredViewAsType(source, R.id.tv_credit_card_notification_title, "field 'mCreditCardNoticeTv'", TextView.class);
    target.mRecommendLoanContainer = Utils.findRequiredView(source, R.id.include_recommend_loan, "field 'mRecommendLoanContainer'");
    target.mRecommendLoanTv = Utils.findRequiredViewAsType(source, R.id.tv_recommend_loan_title, "field 'mRecommendLoanTv'", TextView.class);
    target.mRecommendLoanRv = Utils.findRequiredViewAsType(source, R.id.rv_recommend_loan, "field 'mRecommendLoanRv'", RecyclerView.class);

    // Credit-card section: container, title, notice view and list, bound the same way as the
    // recommended-loan group above.
    target.mCreditCardContainer = Utils.findRequiredView(source, R.id.include_credit_card, "field 'mCreditCardContainer'");
    target.mCreditCardTv = Utils.findRequiredViewAsType(source, R.id.tv_credit_card_title, "field 'mCreditCardTv'", TextView.class);
    target.mCardNoticeView = Utils.findRequiredViewAsType(source, R.id.card_notice_view, "field 'mCardNoticeView'", NoticeView.class);
    target.mCreditCardRv = Utils.findRequiredViewAsType(source, R.id.rv_credit_card, "field 'mCreditCardRv'", RecyclerView.class);
  }

  /**
   * The fields nulled here are exactly those assigned in the constructor, so a field added to or
   * removed from one list must be changed in the other as well.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHomeCityTv = null;
    target.mHomeMessageIv = null;
    target.mNoticeView = null;
    target.mEntryViewRv = null;
    target.mBalanceView = null;
    target.mEmptyBalanceView = null;
    target.mSimpleBanner = null;
    target.mRefreshHomeLayout = null;
    target.mBalancePager = null;
    target.mIndicatorPanel = null;
    target.mCreditCardMore = null;
    target.mRecommendLoanMore = null;
    target.mCreditCardNoticeTv = null;
    target.mRecommendLoanContainer = null;
    target.mRecommendLoanTv = null;
    target.mRecommendLoanRv = null;
    target.mCreditCardContainer = null;
    target.mCreditCardTv = null;
    target.mCardNoticeView = null;
    target.mCreditCardRv = null;

    this.target = null;
  }
}
