/*
 * Connects HelpLoanActivity's four view fields to views found by id in the given source view, and
 * clears them again on unbind. ButterKnife's findRequiredViewAsType throws when an id is absent or
 * the view has a different type.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.FlowLayout;
import com.lormevio.youyugjj.R;

public class HelpLoanActivity_ViewBinding<T extends HelpLoanActivity> implements Unbinder {
    protected T target;

    public HelpLoanActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mApplyNumber = Utils.findRequiredViewAsType(source, R.id.tv_applyNumber, "field 'mApplyNumber'", TextView.class);
        target.mSoundList = Utils.findRequiredViewAsType(source, R.id.tv_sound, "field 'mSoundList'", ListView.class);
        target.mLoanNumber = Utils.findRequiredViewAsType(source, R.id.ll_loan_num, "field 'mLoanNumber'", LinearLayout.class);
        target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.ll_evaluate, "field 'mFlowLayout'", FlowLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mApplyNumber = null;
        target.mSoundList = null;
        target.mLoanNumber = null;
        target.mFlowLayout = null;
    }
}
