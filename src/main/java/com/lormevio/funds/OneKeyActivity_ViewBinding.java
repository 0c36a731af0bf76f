/*
 * Generated ButterKnife binding for OneKeyActivity. The constructor looks up the two radio groups
 * and the amount field by id in the source view and stores them in the activity's fields, and
 * unbind nulls those fields and drops the target.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.customview.FNRadioGroup;
import com.lormevio.youyugjj.R;

public class OneKeyActivity_ViewBinding<T extends OneKeyActivity> implements Unbinder {
  protected T target;

  public OneKeyActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTimeRadioGroup = Utils.findRequiredViewAsType(source, R.id.timeRadioGroup, "field 'mTimeRadioGroup'", FNRadioGroup.class);
    target.mAttentionRadioGroup = Utils.findRequiredViewAsType(source, R.id.attention_radioGroup, "field 'mAttentionRadioGroup'", FNRadioGroup.class);
    target.mEtLimit = Utils.findRequiredViewAsType(source, R.id.et_limit, "field 'mEtLimit'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTimeRadioGroup = null;
    target.mAttentionRadioGroup = null;
    target.mEtLimit = null;

    this.target = null;
  }
}
