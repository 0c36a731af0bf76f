/*
 * Binds the views of FundQueryActivity's layout to its fields through butterknife's Unbinder
 * interface: the constructor fetches each view by id from source, checks it against the expected
 * type and stores it on target, and unbind reverses this by nulling the same fields.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.VpSwipeRefreshLayout;
import com.lormevio.ui.viewpager.ScrollViewPager;
import com.lormevio.youyugjj.R;

public class FundQueryActivity_ViewBinding<T extends FundQueryActivity> implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it to detect a repeated call.
   */
  protected T target;

  /**
   * Every lookup is required and typed, so a view that is missing, or not of the class named,
   * fails at construction with the quoted field name in the error.
   */
  public FundQueryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRefreshSrl = Utils.findRequiredViewAsType(source, R.id.srl_query_refresh, "field 'mRefreshSrl'", VpSwipeRefreshLayout.class);
    target.mIconDownIv = Utils.findRequiredViewAsType(source, R.id.iv_down, "field 'mIconDownIv'", ImageView.class);
    target.mDetailDataRl = Utils.findRequiredViewAsType(source, R.id.rl_detail_data, "field 'mDetailDataRl'", RelativeLayout.class);
    target.mRealNameTv = Utils.findRequiredViewAsType(source, R.id.tv_real_name, "field 'mRealNameTv'", TextView.class);
    target.mUpdateTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'mUpdateTimeTv'", TextView.class);
    target.mBalanceNameTv = Utils.findRequiredViewAsType(source, R.id.tv_balance_name, "field 'mBalanceNameTv'", TextView.class);
    target.mBalanceTv = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mBalanceTv'", TextView.class);
    target.mEveryBalanceTv = Utils.findRequiredViewAsType(source, R.id.tv_every_balance, "field 'mEveryBalanceTv'", TextView.class);
    target.mDepositeComTv = Utils.findRequiredViewAsType(source, R.id.tv_deposite_company, "field 'mDepositeComTv'", TextView.class);
    target.mAccountTv = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mAccountTv'", TextView.class);
    target.mForceRefresh = Utils.findRequiredViewAsType(source, R.id.iv_force_refresh, "field 'mForceRefresh'", ImageView.class);
    target.mUnitTv = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mUnitTv'", TextView.class);
    // Bound as a CheckedTextView, so the layout's view with this id must be of that class.
    target.mSupplementFundTv = Utils.findRequiredViewAsType(source, R.id.tv_supplement_fund, "field 'mSupplementFundTv'", CheckedTextView.class);
    target.mAdvertisVp = Utils.findRequiredViewAsType(source, R.id.vp_advertisement, "field 'mAdvertisVp'", ScrollViewPager.class);
    target.mDotsContainer = Utils.findRequiredViewAsType(source, R.id.ll_ad_dots, "field 'mDotsContainer'", LinearLayout.class);
    target.mMaintainIv = Utils.findRequiredViewAsType(source, R.id.iv_maintain, "field 'mMaintainIv'", ImageView.class);
  }

  /**
   * Clears all sixteen fields set in the constructor; keep both lists matching when a binding is
   * added or removed.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshSrl = null;
    target.mIconDownIv = null;
    target.mDetailDataRl = null;
    target.mRealNameTv = null;
    target.mUpdateTimeTv = null;
    target.mBalanceNameTv = null;
    target.mBalanceTv = null;
    target.mEveryBalanceTv = null;
    target.mDepositeComTv = null;
    target.mAccountTv = null;
    target.mForceRefresh = null;
    target.mUnitTv = null;
    target.mSupplementFundTv = null;
    target.mAdvertisVp = null;
    target.mDotsContainer = null;
    target.mMaintainIv = null;

    this.target = null;
  }
}
