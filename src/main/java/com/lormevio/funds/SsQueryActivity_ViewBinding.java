/*
 * Connects the SsQueryActivity view fields to the views under a given root and clears them again.
 * The constructor finds every view by id and assigns it to its field, so the target can use them
 * right after construction. unbind nulls the same sixteen fields and then drops the target, after
 * which a second unbind throws.
 */
package com.lormevio.funds;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.youyugjj.R;

public class SsQueryActivity_ViewBinding<T extends SsQueryActivity> implements Unbinder {
  /**
   * Held until unbind; null means the bindings are already cleared.
   */
  protected T target;

  public SsQueryActivity_ViewBinding(T target, View source) {
    this.target = target;
    // Each lookup throws with the quoted field description if the id is missing under source or
    // the view is not of the stated class, so a layout lacking any of these views fails here
    // rather than on first use.
    target.mDataRl = Utils.findRequiredViewAsType(source, R.id.rl_data, "field 'mDataRl'", RelativeLayout.class);
    target.mRealNameTv = Utils.findRequiredViewAsType(source, R.id.tv_real_name, "field 'mRealNameTv'", TextView.class);
    target.mForceRefresh = Utils.findRequiredViewAsType(source, R.id.iv_force_refresh, "field 'mForceRefresh'", ImageView.class);
    target.mDepositeComTv = Utils.findRequiredViewAsType(source, R.id.tv_deposite_company, "field 'mDepositeComTv'", TextView.class);
    target.mUnitTv = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mUnitTv'", TextView.class);
    target.mSsMaintainIv = Utils.findRequiredViewAsType(source, R.id.iv_ss_maintain, "field 'mSsMaintainIv'", ImageView.class);
    target.mUpdateTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'mUpdateTimeTv'", TextView.class);
    target.mBalanceNameTv = Utils.findRequiredViewAsType(source, R.id.tv_balance_name, "field 'mBalanceNameTv'", TextView.class);
    target.mBalanceTv = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mBalanceTv'", TextView.class);
    target.mEveryBalanceTv = Utils.findRequiredViewAsType(source, R.id.tv_every_balance, "field 'mEveryBalanceTv'", TextView.class);
    target.mAccountTv = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mAccountTv'", TextView.class);
    target.mIconDownIv = Utils.findRequiredViewAsType(source, R.id.iv_down, "field 'mIconDownIv'", ImageView.class);
    target.mDetailDataRl = Utils.findRequiredViewAsType(source, R.id.rl_detail_data, "field 'mDetailDataRl'", RelativeLayout.class);
    target.mSsDetailRv = Utils.findRequiredViewAsType(source, R.id.rv_ss_detail, "field 'mSsDetailRv'", RecyclerView.class);
    target.mSsAdRv = Utils.findRequiredViewAsType(source, R.id.rl_si_ad, "field 'mSsAdRv'", RecyclerView.class);
    target.mRefreshSrl = Utils.findRequiredViewAsType(source, R.id.srl_query_refresh, "field 'mRefreshSrl'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the fields lets the views be released while the target object lives on; every field
    // set in the constructor needs clearing here as well.
    target.mDataRl = null;
    target.mRealNameTv = null;
    target.mForceRefresh = null;
    target.mDepositeComTv = null;
    target.mUnitTv = null;
    target.mSsMaintainIv = null;
    target.mUpdateTimeTv = null;
    target.mBalanceNameTv = null;
    target.mBalanceTv = null;
    target.mEveryBalanceTv = null;
    target.mAccountTv = null;
    target.mIconDownIv = null;
    target.mDetailDataRl = null;
    target.mSsDetailRv = null;
    target.mSsAdRv = null;
    target.mRefreshSrl = null;
    // Cleared last so the null check above catches a repeat call.
    this.target = null;
  }
}
