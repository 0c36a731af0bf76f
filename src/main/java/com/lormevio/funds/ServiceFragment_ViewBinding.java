/*
 * ButterKnife binding for ServiceFragment. The constructor finds each of the seven @BindView views
 * by id in the source view and assigns it, cast to the field's type. If an id is missing from the
 * layout, Utils.findRequiredViewAsType throws an exception that names the field. unbind sets all
 * seven fields back to null.
 */
package com.lormevio.funds;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.banner.SimpleBanner;
import com.lormevio.ui.scrollLayout.ScrollableLayout;
import com.lormevio.ui.viewpager.NoScrollViewPager;
import com.lormevio.youyugjj.R;

public class ServiceFragment_ViewBinding<T extends ServiceFragment> implements Unbinder {
  protected T target;

  public ServiceFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.srl_service, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mScrollableLayout = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollableLayout'", ScrollableLayout.class);
    target.entryListRv = Utils.findRequiredViewAsType(source, R.id.service_entry, "field 'entryListRv'", RecyclerView.class);
    target.mSimpleBanner = Utils.findRequiredViewAsType(source, R.id.service_simple_banner, "field 'mSimpleBanner'", SimpleBanner.class);
    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.ll_container_titles, "field 'mTitleContainer'", LinearLayout.class);
    target.llAroundContainer = Utils.findRequiredViewAsType(source, R.id.service_around, "field 'llAroundContainer'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.service_viewPager, "field 'mViewPager'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind, so a second call throws instead of running
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefresh = null;
    target.mScrollableLayout = null;
    target.entryListRv = null;
    target.mSimpleBanner = null;
    target.mTitleContainer = null;
    target.llAroundContainer = null;
    target.mViewPager = null;

    this.target = null;
  }
}
