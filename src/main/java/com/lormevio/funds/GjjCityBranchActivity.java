/*
 * Lists service branches near the device's location. initLocation registers the activity with the
 * shared LocationHelper and asks for permission; a grant with request code 100 starts location,
 * and a successful fix in onLocationResult calls requestBranches, which sends the formatted
 * longitude and latitude to the API and fills the adapter. A denial offers a settings dialog, and
 * coming back from settings retries, as does pull-to-refresh. Each failure path ends in
 * stopRefreshing, and success also ends the refresh indicator.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.lormevio.adapter.BranchAdapter;
import com.lormevio.apiservice.ApiService;
import com.lormevio.data.FundBranchResults;
import com.lormevio.nets.LocationHelper;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.recyclerview.DividerItemDecoration;
import com.lormevio.util.AppUtils;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.PermissionHelper;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class GjjCityBranchActivity extends BaseActivity implements PermissionHelper.PermissionCallback, LocationHelper.LocationCallback {

    /**
     * Shared instance from LocationHelper.getInstance; this activity is set as its callback in
     * initLocation and cleared in onDestroy.
     */
    private LocationHelper mLocationHelper;

    /**
     * Last location passed to onLocationResult; requestBranches reads it only after a successful
     * result.
     */
    private com.baidu.location.BDLocation mLocation;
    /**
     * Optional address parameter from the API_PARAMS extra; when it is empty the app-wide address
     * code is sent instead.
     */
    private String mApiParams;
    private RefreshLayout mRefreshLayout;
    private BranchAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_branch);

        initToolbar();
        initList();
        // initLocation runs last because it turns on the indicator of the refresh layout found in
        // initList.
        initLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationHelper.clearCallback();
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        mApiParams = (String) getIntentData("API_PARAMS");
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("附近网点");
        setSupportActionBar(toolbar);
    }

    private void initList() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts the whole chain from the permission check, so each refresh also
                // takes a fresh location.
                mLocationHelper.requestPermissions(GjjCityBranchActivity.this.mActivity);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(layoutManager);
        mAdapter = new BranchAdapter(this);
        list.setAdapter(mAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(1, ContextCompat.getColor(this, R.color.gjj_def_bg));
        divider.setInset(CommonUtils.dpToPx(16.0F));
        list.addItemDecoration(divider);
    }

    private void initLocation() {
        mLocationHelper = LocationHelper.getInstance();
        mLocationHelper.setCallback(this);
        mLocationHelper.requestPermissions(this);
        mRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen opened by the denial dialog retries the permission
        // request and shows the indicator again.
        if (requestCode == PermissionHelper.SETTINGS_REQUEST_CODE) {
            mLocationHelper.requestPermissions(this);
            mRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onLocationResult(com.baidu.location.BDLocation location, boolean success) {
        mLocation = location;
        // The location is stored either way; on failure the indicator stops and a toast is shown,
        // and no request is sent.
        if (success) {
            requestBranches();
        } else {
            stopRefreshing();
            showToast("定位失败，请稍后重试");
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only request code 100 is acted on, here and in onPermissionsDenied.
        if (requestCode == 100) {
            mLocationHelper.startLocation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 100) {
            PermissionHelper.showSettingsDialog(this, "请到设置中打开定位权限", R.string.confirm, R.string.cancel, null, perms);
            stopRefreshing();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system's result to PermissionHelper along with this activity as the
        // PermissionCallback.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void requestBranches() {
        // Formats with seven fixed decimals and thousands grouping, e.g. 121.4737 gives
        // "121.4737000" and 1234.5 gives "1,234.5000000", with US separators whatever the locale.
        DecimalFormat format = new DecimalFormat("###,##0.0000000", DecimalFormatSymbols.getInstance(Locale.US));
        // The last argument is 1 for the social-security app and 0 otherwise; the subscription is
        // bound to the DESTROY lifecycle event.
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getAgentBranches(StringUtils.isNotEmpty(mApiParams) ? mApiParams : AppUtils.getAddressCode(),
                        format.format(mLocation.getLongitude()),
                        format.format(mLocation.getLatitude()),
                        LormevioFund.isSocialSecurityApp() ? 1 : 0)
                .compose(bindUntilEvent(LifecycleEvent.DESTROY))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<FundBranchResults>() {
                    @Override
                    public void onSuccess(FundBranchResults data, String msg) {
                        // Success only ends the refresh and passes data.list to the adapter;
                        // unlike stopRefreshing it does not show the no-data drawable.
                        mRefreshLayout.onRefreshComplete(null);
                        mAdapter.setData(data.list);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // The base callback's handling runs first, then the indicator stops and
                        // the returned message is shown as a toast.
                        super.onFailure(errorCode, msg);
                        stopRefreshing();
                        showToast(msg);
                    }
                });
    }

    /**
     * Common end of the failure paths: a failed location, a denied permission and a failed request
     * all stop the indicator and show the no-data drawable.
     */
    private void stopRefreshing() {
        mRefreshLayout.onRefreshComplete(null);
        mRefreshLayout.setNoDataDrawableVisible(true);
    }
}
