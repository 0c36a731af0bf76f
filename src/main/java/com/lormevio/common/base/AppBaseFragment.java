package com.lormevio.common.base;

/**
 * Page with a first load (onLoadData) and a load on every resume (onResumeData).
 */
public abstract class AppBaseFragment extends LazyPagerFragment {
    @Override
    public void onResume() {
        super.onResume();
        onResumeData();
    }

    protected void onResumeData() {
    }
}
