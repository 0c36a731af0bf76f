/*
 * Binds the views of a payment chart screen into the fields of a PaymentChartActivity and wires a
 * debounced click on the submit view to the activity's onPaymentClick. The constructor looks up
 * each view by id inside the given source view and writes it straight into the target's fields.
 * unbind reverses this by clearing those fields and the listener, and it may run only once per
 * binding.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.ui.customview.PaymentChart;
import com.lormevio.ui.customview.StartDrawableTextView;
import com.lormevio.youyugjj.R;
import com.google.android.flexbox.FlexboxLayout;

public class PaymentChartActivity_ViewBinding<T extends PaymentChartActivity> implements Unbinder {
  /**
   * Held so that unbind can clear the same activity's fields; it becomes null after unbind, which
   * is how a second call is detected.
   */
  protected T target;

  /**
   * Kept apart from the target's fields because only the click listener needs it, and unbind must
   * reach it again to remove that listener.
   */
  private View paymentSubmitView;

  public PaymentChartActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from source or the view is not of the given
    // class, so a layout change that drops or retypes one of these views fails here instead of
    // later.
    target.mPaymentChart = Utils.findRequiredViewAsType(source, R.id.chart_view, "field 'mPaymentChart'", PaymentChart.class);
    target.mNormalColorTv = Utils.findRequiredViewAsType(source, R.id.tv_normal_desc, "field 'mNormalColorTv'", TextView.class);
    target.mOffColorTv = Utils.findRequiredViewAsType(source, R.id.tv_off_desc, "field 'mOffColorTv'", TextView.class);
    target.mMultiColorTv = Utils.findRequiredViewAsType(source, R.id.tv_multi_desc, "field 'mMultiColorTv'", TextView.class);
    target.mChartDesc1Tv = Utils.findRequiredViewAsType(source, R.id.tv_chart_desc1, "field 'mChartDesc1Tv'", StartDrawableTextView.class);
    target.mChartDesc2Tv = Utils.findRequiredViewAsType(source, R.id.tv_chart_desc2, "field 'mChartDesc2Tv'", StartDrawableTextView.class);
    target.mChartDesc3Tv = Utils.findRequiredViewAsType(source, R.id.tv_chart_desc3, "field 'mChartDesc3Tv'", StartDrawableTextView.class);
    target.mChartDescPanel = Utils.findRequiredViewAsType(source, R.id.panel_chart_desc, "field 'mChartDescPanel'", FlexboxLayout.class);
    target.mHintTv = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mHintTv'", TextView.class);
    target.mChartContent = Utils.findRequiredViewAsType(source, R.id.chart_view_content, "field 'mChartContent'", ScrollView.class);
    target.mPaymentContainer = Utils.findRequiredViewAsType(source, R.id.container_payment_view, "field 'mPaymentContainer'", HorizontalScrollView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'mEmptyView'", TextView.class);
    paymentSubmitView = Utils.findRequiredView(source, R.id.payment_submit, "method 'onPaymentClick'");
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so rapid taps yield one onPaymentClick call.
    paymentSubmitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // castParam casts the clicked view to TextView, so the view with id payment_submit must be
        // a TextView or the click throws.
        target.onPaymentClick(Utils.castParam(view, "doClick", 0, "onPaymentClick", 0, TextView.class));
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPaymentChart = null;
    target.mNormalColorTv = null;
    target.mOffColorTv = null;
    target.mMultiColorTv = null;
    target.mChartDesc1Tv = null;
    target.mChartDesc2Tv = null;
    target.mChartDesc3Tv = null;
    target.mChartDescPanel = null;
    target.mHintTv = null;
    target.mChartContent = null;
    target.mPaymentContainer = null;
    target.mEmptyView = null;

    // Removing the listener stops the view from calling back into an activity whose bindings are
    // gone.
    paymentSubmitView.setOnClickListener(null);
    paymentSubmitView = null;

    this.target = null;
  }
}
