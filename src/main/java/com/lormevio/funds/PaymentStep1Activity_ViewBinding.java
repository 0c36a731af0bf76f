/*
 * Connects PaymentStep1Activity's view fields to the views under a given root and later clears
 * them. The constructor looks up each view by id and assigns it to the matching field; unbind sets
 * those fields back to null so the views are no longer referenced, and it may run only once.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.youyugjj.R;

public class PaymentStep1Activity_ViewBinding<T extends PaymentStep1Activity> implements Unbinder {
  protected T target;

  public PaymentStep1Activity_ViewBinding(T target, View source) {
    this.target = target;
    // findRequiredViewAsType fails with an error naming the quoted field if the id is absent or
    // the view has another type.
    target.mPaymentCity = Utils.findRequiredViewAsType(source, R.id.payment_city, "field 'mPaymentCity'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.payment_name, "field 'mName'", EditText.class);
    target.mIDCard = Utils.findRequiredViewAsType(source, R.id.payment_idcard, "field 'mIDCard'", EditText.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.payment_mobile_number, "field 'mPhone'", EditText.class);
    target.mCompanyName = Utils.findRequiredViewAsType(source, R.id.payment_company_name, "field 'mCompanyName'", EditText.class);
    target.mPaymentCensusArea = Utils.findRequiredViewAsType(source, R.id.payment_census_area, "field 'mPaymentCensusArea'", TextView.class);
    target.mCensusType = Utils.findRequiredViewAsType(source, R.id.payment_census_type, "field 'mCensusType'", TextView.class);
    target.mNextBtn = Utils.findRequiredViewAsType(source, R.id.payment_next_btn, "field 'mNextBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mPaymentCity = null;
    target.mName = null;
    target.mIDCard = null;
    target.mPhone = null;
    target.mCompanyName = null;
    target.mPaymentCensusArea = null;
    target.mCensusType = null;
    target.mNextBtn = null;
    this.target = null;
  }
}
