/*
 * Binds seven HelpServiceActivity view fields by id and attaches a debounced click on
 * tv_more_question that calls onMoreQuestionClick. unbind reverses all of it: it nulls the fields,
 * detaches the listener and forgets the target, after which a second call throws.
 */
package com.lormevio.funds;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.ui.banner.SimpleBanner;
import com.lormevio.ui.customview.ExpandableTextViewGroup;
import com.lormevio.youyugjj.R;

public class HelpServiceActivity_ViewBinding<T extends HelpServiceActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View moreQuestionView;

    /**
     * target is final so the anonymous click listener below can capture it.
     */
    public HelpServiceActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mChanelRv = Utils.findRequiredViewAsType(source, R.id.rv_chanel, "field 'mChanelRv'", RecyclerView.class);
        target.mSimpleBanner = Utils.findRequiredViewAsType(source, R.id.simple_banner, "field 'mSimpleBanner'", SimpleBanner.class);
        target.mServiceRv = Utils.findRequiredViewAsType(source, R.id.rv_service, "field 'mServiceRv'", RecyclerView.class);
        target.mServiceChancelGroupTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_service_chanel_group_title, "field 'mServiceChancelGroupTitleTv'", TextView.class);
        target.mCommonQuestionGroupTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_common_question_group_title, "field 'mCommonQuestionGroupTitleTv'", TextView.class);
        target.mExpandTextViewGroup = Utils.findRequiredViewAsType(source, R.id.expand_view_group, "field 'mExpandTextViewGroup'", ExpandableTextViewGroup.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_more_question, "method 'onMoreQuestionClick'");
        moreQuestionView = view;
        // ButterKnife's DebouncingOnClickListener ignores clicks arriving in quick succession, so
        // one rapid double tap opens the forum once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMoreQuestionClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mChanelRv = null;
        target.mSimpleBanner = null;
        target.mServiceRv = null;
        target.mServiceChancelGroupTitleTv = null;
        target.mCommonQuestionGroupTitleTv = null;
        target.mExpandTextViewGroup = null;

        // Removing the listener drops the anonymous listener's hold on the activity, which is
        // captured through target.
        moreQuestionView.setOnClickListener(null);
        moreQuestionView = null;
    }
}
