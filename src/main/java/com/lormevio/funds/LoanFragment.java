/*
 * Shows the city's loan lists as paged tabs under a toolbar with a city label, and fetches them
 * again whenever the fragment resumes or an Otto city-change event arrives. The label's text is
 * the city sent with each request, so onCityChangeEvent updates the label before it calls
 * loadHomeLoan. Each successful response refills one shared list of four page lists and hands it
 * to the pager adapter. Views are bound in initView and released in onDestroyView, and the
 * city-change handler checks for that bound state.
 */
package com.lormevio.funds;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.adapter2.LoanPagerPage;
import com.lormevio.apiservice.LoanApiService;
import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.common.base.AppBaseFragment;
import com.lormevio.data.HomeGroupModel;
import com.lormevio.data.HomeLoanModel;
import com.lormevio.data.SupportCity;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.LormevioTabSwitch;
import com.lormevio.ui.maskLayer.MaskLayer;
import com.lormevio.ui.viewpager.NoScrollViewPager;
import com.lormevio.util.AppUtils;
import com.lormevio.util.CommonUtils;
import com.lormevio.youyugjj.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoanFragment extends AppBaseFragment implements View.OnClickListener {

    @BindView(R.id.toolbar_loan)
    Toolbar mToolbar;
    @BindView(R.id.web_location_view)
    TextView mLocationView;
    @BindView(R.id.loan_title)
    LormevioTabSwitch mLoanSwitchTitle;
    @BindView(R.id.viewPager)
    NoScrollViewPager mViewPager;

    private Unbinder unbinder;

    private LoanPagerPage adapter;
    /**
     * Reused across requests: it is cleared and refilled in place, and the same instance goes to
     * the adapter each time, so its four entries are the pages in tab order.
     */
    private List<List<HomeLoanModel>> loanLists = new ArrayList<>();

    @Override
    protected void onLoadData() {
        super.onLoadData();
        showGuide();
    }

    @Override
    protected void onResumeData() {
        super.onResumeData();
        // Reloads on every resume, so returning from the city picker or another screen refreshes
        // the lists for the label's current city.
        loadHomeLoan();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initView(View view) {
        // ButterKnife.bind looks up LoanFragment_ViewBinding and fills the @BindView fields, so it
        // must run before any of them is used below.
        unbinder = ButterKnife.bind(this, view);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        mLocationView.setText(AppUtils.getCityName());
        adapter = new LoanPagerPage(getContext());
        mViewPager.setAdapter(adapter);
        mLoanSwitchTitle.setViewPager(mViewPager);
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.loan_titles));
        mLoanSwitchTitle.setTabTitles(list);
        // These three ids are the cases handled in onClick.
        setOnClickListeners(view, new int[]{R.id.help_loan, R.id.one_key_choose, R.id.web_location_view});
    }

    private void showGuide() {
        MaskLayer.with(this).setTag("LoanFragment")
                .addLayout(R.layout.view_guide, new int[0])
                .show();
    }

    private void loadHomeLoan() {
        // The city name is read back from the label rather than from preferences, so it reflects
        // the latest city event.
        final String areaCode = AppUtils.getSource("10001");
        String cityName = mLocationView.getText().toString();
        RetrofitClient.getInstance().create(LoanApiService.class)
                .getHomeLoan(areaCode, cityName)
                .compose(this.bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<HomeGroupModel>() {
                    @Override
                    public void onSuccess(HomeGroupModel data, String msg) {
                        // A null or empty response leaves the previous pages on screen.
                        if (CommonUtils.isNotEmpty(data)) {
                            loanLists.clear();
                            // The order is hot, limit, rate, speed, and page i of the adapter
                            // shows loanLists.get(i).
                            loanLists.add(data.hotList);
                            loanLists.add(data.limitList);
                            loanLists.add(data.rateList);
                            loanLists.add(data.speedList);
                            adapter.setData(loanLists);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        super.onFailure(errCode, msg);
                        // After the base handling, the server message is shown as a toast and the
                        // current pages stay.
                        showToast(msg);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is still null if initView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids that are not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.web_location_view:
                openActivity(CityChooseActivity.class);
                break;
            case R.id.help_loan:
                openActivity(HelpLoanActivity.class);
                break;
            case R.id.one_key_choose:
                openActivity(OneKeyActivity.class);
                break;
        }

    }

    @Subscribe
    public void onCityChangeEvent(CityChangeEvent event) {
        // The bound views are null outside the span from initView to onDestroyView, because unbind
        // clears them. Events that arrive in that window are ignored, including the reload.
        if (mLocationView != null) {
            SupportCity.ListEntity cityInfo = event.getCity();
            // A null city still triggers a reload, using the label's unchanged text.
            if (cityInfo != null) {
                mLocationView.setText(cityInfo.getCcityname());
            }
            loadHomeLoan();
        }
    }
}
