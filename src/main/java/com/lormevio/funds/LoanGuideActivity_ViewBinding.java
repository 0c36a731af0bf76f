/*
 * Wires LoanGuideActivity's eight view fields and its two click handlers to the views of its
 * layout, and unbind undoes both. The two clickable views are kept in fields so unbind can remove
 * their listeners when it releases the target.
 */
package com.lormevio.funds;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.youyugjj.R;

public class LoanGuideActivity_ViewBinding<T extends LoanGuideActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can clear its click listener.
   */
  private View resubmitView;
  private View moreView;

  /**
   * target is final so the click listeners can call back into it.
   */
  public LoanGuideActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mGuideDesc = Utils.findRequiredViewAsType(source, R.id.loan_guide_desc, "field 'mGuideDesc'", TextView.class);
    // findRequiredView followed by castView is used because this view serves both a field and a
    // method, and the error text names both if the id is missing.
    View view = Utils.findRequiredView(source, R.id.loan_guide_resubmit, "field 'mSubmitTv' and method 'onCalcClick'");
    target.mSubmitTv = Utils.castView(view, R.id.loan_guide_resubmit, "field 'mSubmitTv'", TextView.class);
    resubmitView = view;
    // DebouncingOnClickListener drops further clicks until a reset posted by the accepted click
    // has run, so a quick double tap starts the calculator once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCalcClick();
      }
    });
    target.mLoanMoneyTv = Utils.findRequiredViewAsType(source, R.id.iv_loan_money, "field 'mLoanMoneyTv'", TextView.class);
    target.mGuideTitlePanel = Utils.findRequiredViewAsType(source, R.id.guide_title_panel, "field 'mGuideTitlePanel'", LinearLayout.class);
    target.mRecommendLoanRv = Utils.findRequiredViewAsType(source, R.id.rv_guide_title, "field 'mRecommendLoanRv'", RecyclerView.class);
    target.mLoanGuideTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_loan_guide_title, "field 'mLoanGuideTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_loan_more, "field 'mLoanMoreTv' and method 'onMoreClick'");
    // Stored as a plain View, so no cast is needed.
    target.mLoanMoreTv = view;
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClick();
      }
    });
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nest_scroll_view, "field 'mNestedScrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGuideDesc = null;
    target.mSubmitTv = null;
    target.mLoanMoneyTv = null;
    target.mGuideTitlePanel = null;
    target.mRecommendLoanRv = null;
    target.mLoanGuideTitleTv = null;
    target.mLoanMoreTv = null;
    target.mNestedScrollView = null;

    // The listeners are removed so the views no longer call into the released activity.
    resubmitView.setOnClickListener(null);
    resubmitView = null;
    moreView.setOnClickListener(null);
    moreView = null;

    this.target = null;
  }
}
