/*
 * Connects the fragment's view fields to views in an inflated layout and clears them again. The
 * constructor looks up each id in source through Utils.findRequiredView or findRequiredViewAsType
 * and stores the result on target. unbind nulls the same thirteen fields and then drops target, so
 * a second unbind throws IllegalStateException.
 */
package com.lormevio.funds.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.banner.SimpleBanner;
import com.lormevio.ui.customview.NoticeView;
import com.lormevio.youyugjj.R;

public class SSMainFragment_ViewBinding<T extends SSMainFragment> implements Unbinder
{
    /**
     * Becomes null after unbind; that null is how a repeated unbind is detected.
     */
    protected T target;

    public SSMainFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source, and the quoted description names
        // the field in the error.
        target.mRefreshHomeLayout = Utils.findRequiredViewAsType(source, R.id.refresh_home_layout, "field 'mRefreshHomeLayout'", SwipeRefreshLayout.class);
        target.mHomeBanner = Utils.findRequiredViewAsType(source, R.id.banner_home_ss, "field 'mHomeBanner'", SimpleBanner.class);
        target.mHomeCityTv = Utils.findRequiredViewAsType(source, R.id.tv_home_city, "field 'mHomeCityTv'", TextView.class);
        target.mHomeMessageIv = Utils.findRequiredViewAsType(source, R.id.iv_home_message, "field 'mHomeMessageIv'", ImageView.class);
        target.mEntryViewRv = Utils.findRequiredViewAsType(source, R.id.rv_chanel, "field 'mEntryViewRv'", RecyclerView.class);
        target.mHotLoanRv = Utils.findRequiredViewAsType(source, R.id.rv_hot_loan, "field 'mHotLoanRv'", RecyclerView.class);
        target.mHotLoanTv = Utils.findRequiredViewAsType(source, R.id.tv_hot_loan_title, "field 'mHotLoanTv'", TextView.class);
        target.mRecommendLoanRv = Utils.findRequiredViewAsType(source, R.id.rv_recommend_loan, "field 'mRecommendLoanRv'", RecyclerView.class);
        target.mRecommendLoanTv = Utils.findRequiredViewAsType(source, R.id.tv_recommend_loan_title, "field 'mRecommendLoanTv'", TextView.class);
        target.mMoreLoanProductTv = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'mMoreLoanProductTv'", TextView.class);
        target.mLoanNoticeView = Utils.findRequiredViewAsType(source, R.id.notice_view, "field 'mLoanNoticeView'", NoticeView.class);
        // These two fields are plain View, so findRequiredView needs no target type.
        target.mLoanProductContainer = Utils.findRequiredView(source, R.id.include_loan_product, "field 'mLoanProductContainer'");
        target.mHotProductContainer = Utils.findRequiredView(source, R.id.include_month_hot_product, "field 'mHotProductContainer'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing every field lets the old views be released once the fragment's view is gone,
        // which is why fragment code checks these fields for null.
        target.mRefreshHomeLayout = null;
        target.mHomeBanner = null;
        target.mHomeCityTv = null;
        target.mHomeMessageIv = null;
        target.mEntryViewRv = null;
        target.mHotLoanRv = null;
        target.mHotLoanTv = null;
        target.mRecommendLoanRv = null;
        target.mRecommendLoanTv = null;
        target.mMoreLoanProductTv = null;
        target.mLoanNoticeView = null;
        target.mLoanProductContainer = null;
        target.mHotProductContainer = null;

        this.target = null;
    }
}
