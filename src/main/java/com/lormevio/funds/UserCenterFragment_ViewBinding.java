/*
 * Assigns the fragment's view fields by id and clears them again, implementing ButterKnife's
 * Unbinder so that ButterKnife.bind in UserCenterFragment.initView returns an instance of it. The
 * constructor must run before any field is read, and unbind must run once, when the fragment's
 * view is destroyed.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.customview.SimpleBadgeTextView;
import com.lormevio.youyugjj.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserCenterFragment_ViewBinding<T extends UserCenterFragment> implements Unbinder {
    /**
     * Holds the fragment until unbind; a null value afterwards marks the bindings as cleared.
     */
    protected T target;

    public UserCenterFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view has another type, naming
        // the field in the message, so a layout change fails here instead of leaving a null field.
        target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.image_user_photo, "field 'mPhotoView'",
                SimpleDraweeView.class);
        target.mUserNickNameTv = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'mUserNickNameTv'", TextView.class);
        target.mShareAppTv = Utils.findRequiredViewAsType(source, R.id.tv_share_app, "field 'mShareAppTv'", TextView.class);
        target.mCreditCardTv = Utils.findRequiredViewAsType(source, R.id.tv_credit_card, "field 'mCreditCardTv'", TextView.class);
        target.mAboutUsTv = Utils.findRequiredViewAsType(source, R.id.tv_about_us, "field 'mAboutUsTv'", SimpleBadgeTextView.class);
        target.mManagerTv = Utils.findRequiredViewAsType(source, R.id.tv_account_manager, "field 'mManagerTv'", TextView.class);
        target.mFundTv = Utils.findRequiredViewAsType(source, R.id.tv_my_fund, "field 'mFundTv'", TextView.class);
        target.mDepositTv = Utils.findRequiredViewAsType(source, R.id.tv_deposition, "field 'mDepositTv'", TextView.class);
        target.mDepositionTv = Utils.findRequiredViewAsType(source, R.id.tv_my_deposition, "field 'mDepositionTv'", TextView.class);
        target.mFinancialTv = Utils.findRequiredViewAsType(source, R.id.tv_financial_tool, "field 'mFinancialTv'", TextView.class);
        target.mRecommendTv = Utils.findRequiredViewAsType(source, R.id.tv_recommendation, "field 'mRecommendTv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails at once instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After this, any fragment code that reads these fields gets null.
        target.mPhotoView = null;
        target.mUserNickNameTv = null;
        target.mShareAppTv = null;
        target.mCreditCardTv = null;
        target.mAboutUsTv= null;
        target.mManagerTv = null;
        target.mFundTv = null;
        target.mDepositTv = null;
        target.mDepositionTv = null;
        target.mFinancialTv = null;
        target.mRecommendTv = null;

        this.target = null;
    }
}
