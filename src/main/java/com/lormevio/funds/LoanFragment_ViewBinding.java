/*
 * Looks up the four views that LoanFragment declares with @BindView and stores them in its fields,
 * and unbind clears them again. ButterKnife.bind in initView creates it, and onDestroyView calls
 * unbind.
 */
package com.lormevio.funds;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.LormevioTabSwitch;
import com.lormevio.ui.viewpager.NoScrollViewPager;
import com.lormevio.youyugjj.R;

public class LoanFragment_ViewBinding<T extends LoanFragment> implements Unbinder {
  protected T target;

  public LoanFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id or the view has the wrong type, and
    // the message names the field.
    target.mLocationView = Utils.findRequiredViewAsType(source, R.id.web_location_view, "field 'mLocationView'", TextView.class);
    target.mLoanSwitchTitle = Utils.findRequiredViewAsType(source, R.id.loan_title, "field 'mLoanSwitchTitle'", LormevioTabSwitch.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", NoScrollViewPager.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_loan, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLocationView = null;
    target.mLoanSwitchTitle = null;
    target.mViewPager = null;
    target.mToolbar = null;

    this.target = null;
  }
}
