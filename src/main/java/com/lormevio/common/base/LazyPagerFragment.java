/*
 * Base for a pager page that loads its data lazily. onCreateView reads the arguments, using an
 * empty Bundle when none were given, and runs the data, config and services hooks before inflating
 * getLayoutId(). onViewCreated then sets up views and adapters, marks the page prepared and joins
 * the event bus. tryLoad runs from onViewCreated and from each visible hint, and fires onLoadData
 * once per view lifetime. onDestroyView leaves the bus and clears both flags, so a rebuilt view
 * loads again.
 */
package com.lormevio.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lormevio.common.EventBus;
import com.lormevio.rx.rxlife.components.RxLifeFragment;
import com.lormevio.util.NetworkUtils;
import com.lormevio.util.PermissionHelper;
import android.text.TextUtils;
import com.lormevio.youyugjj.R;

/**
 * Pager page: arguments and config, then the layout and its views, then one load the first time
 * the page is visible with its views ready. On the event bus while its views live.
 */
public abstract class LazyPagerFragment extends RxLifeFragment implements View.OnClickListener {
    /**
     * Set in onAttach, which the fragment lifecycle runs before any view callback.
     */
    protected Context mContext;
    /**
     * True only between onViewCreated and onDestroyView, while the views exist and the page is on
     * the bus.
     */
    private boolean prepared;
    /**
     * Set just before onLoadData; the default shouldLoad reads it to allow one load per view.
     */
    private boolean loaded;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        mContext = ctx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments(getArguments() != null ? getArguments() : new Bundle());
        initData();
        initConfig();
        initServices();
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setupAdapters();
        prepared = true;
        EventBus.getInstance().register(this);
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view exists does nothing here. onViewCreated's tryLoad
        // still picks it up, because getUserVisibleHint stays true.
        if (isVisibleToUser) {
            tryLoad();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters only when onViewCreated ran and registered, which keeps register and
        // unregister paired.
        if (prepared) {
            EventBus.getInstance().unregister(this);
        }
        prepared = false;
        loaded = false;
        super.onDestroyView();
    }

    private void tryLoad() {
        // Example: a page built off screen has prepared true but hint false, so nothing loads. The
        // later setUserVisibleHint(true) passes all three checks and loads. A second visit then
        // fails shouldLoad. With lazy loading off, the load happens in onViewCreated.
        if (prepared && (getUserVisibleHint() || !isLazyLoadEnabled()) && shouldLoad()) {
            // The flag is set before the load, so a tryLoad reached during onLoadData cannot start
            // a second one.
            loaded = true;
            onLoadData();
        }
    }

    /**
     * Subclasses must return their layout here; the default 0 names no layout.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected void readArguments(Bundle args) {
    }

    protected void initData() {
    }

    protected void initConfig() {
    }

    protected void initServices() {
    }

    protected void initView(View view) {
    }

    protected void setupAdapters() {
    }

    /**
     * The default load step runs loadData and then refreshAll; subclasses may override either one.
     */
    protected void onLoadData() {
        loadData();
        refreshAll();
    }

    protected void loadData() {
    }

    protected void refreshAll() {
    }

    /**
     * Override this to allow reloads; the default allows only the first load after each view
     * creation.
     */
    protected boolean shouldLoad() {
        return !loaded;
    }

    /**
     * Return false to load as soon as the view is ready, whether or not the page is visible.
     */
    protected boolean isLazyLoadEnabled() {
        return true;
    }

    protected boolean isPrepared() {
        return prepared;
    }

    protected boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands permission results to PermissionHelper along with this fragment.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Every id must exist under root, because a null from findViewById would throw here.
     */
    public void setOnClickListeners(View root, int[] ids) {
        for (int id : ids) {
            root.findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void showToast(String msg) {
        // Skips null or empty text, and skips a fragment that is no longer attached to an
        // activity.
        if (!TextUtils.isEmpty(msg) && getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int res) {
        showToast(getString(res));
    }

    public void showLoadError() {
        showToast(R.string.gjj_friendly_error_toast);
    }
}
