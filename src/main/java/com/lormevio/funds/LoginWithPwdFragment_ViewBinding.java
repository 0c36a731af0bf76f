/*
 * Fills the four @BindView fields of LoginWithPwdFragment from the inflated view and clears them
 * again on unbind.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.youyugjj.R;

public class LoginWithPwdFragment_ViewBinding<T extends LoginWithPwdFragment> implements Unbinder {
    protected T target;

    /**
     * Looks up each view by id and casts it to the field's type; the quoted string names the field
     * in ButterKnife's error message.
     */
    public LoginWithPwdFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mPhoneNumberTv = Utils.findRequiredViewAsType(source, R.id.lv_login_phone_number, "field 'mPhoneNumberTv'", TextView.class);
        target.mSubmitTv = Utils.findRequiredViewAsType(source, R.id.login_submit, "field 'mSubmitTv'", TextView.class);
        target.mPwdInput = Utils.findRequiredViewAsType(source, R.id.login_pwd, "field 'mPwdInput'", EditText.class);
        target.mPwdClear = Utils.findRequiredViewAsType(source, R.id.iv_pwd_clear, "field 'mPwdClear'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end, so a second unbind throws; onDestroyView calls unbind once
        // per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPhoneNumberTv = null;
        target.mSubmitTv = null;
        target.mPwdInput = null;
        target.mPwdClear = null;

        this.target = null;
    }
}
