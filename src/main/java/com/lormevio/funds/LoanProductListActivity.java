/*
 * Lists loan products in two pager tabs, small and big, each a LoanProductListFragment given a
 * LOAN_TYPE of 0 or 1. It opens on the tab chosen by the intent's LOAN_TYPE extra.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.lormevio.adapter.FragmentTabAdapter;
import com.lormevio.common.bundle.BundleBuilder;
import com.lormevio.funds.fragments.LoanProductListFragment;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.youyugjj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoanProductListActivity extends BaseActivity {


    private int loanType;
    /**
     * Filled once in initSwitchTitle, in the same order as the titles: small, then big.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_product_list);
        initToolbar();
        initSwitchTitle();
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // A missing extra defaults to 0, the small-loan tab.
        loanType = intent.getIntExtra("LOAN_TYPE", 0);
    }


    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.text_loan);
        setSupportActionBar(toolbar);
    }

    private void initSwitchTitle() {
        final LormevioSwitchTitle switchTitle = (LormevioSwitchTitle) findViewById(R.id.switch_title);
        final ViewPager pager = (ViewPager) findViewById(R.id.pager_msg);
        // The titles are in the same order as the fragments added below.
        List<String> titles = Arrays.asList(getString(R.string.small_loan), getString(R.string.big_loan));
        switchTitle.setParams(pager, titles, null);

        Fragment smallLoan = new LoanProductListFragment();
        // Each fragment gets its type through arguments, 0 for small and 1 for big, the same
        // values this activity reads from its own extra.
        smallLoan.setArguments(BundleBuilder.create().put("LOAN_TYPE", 0).build());
        Fragment bigLoan = new LoanProductListFragment();
        bigLoan.setArguments(BundleBuilder.create().put("LOAN_TYPE", 1).build());
        fragments.add(smallLoan);
        fragments.add(bigLoan);
        FragmentTabAdapter adapter = new FragmentTabAdapter<>(getSupportFragmentManager(), fragments);

        pager.setAdapter(adapter);
        // Any value other than 0 selects the big tab; for example, LOAN_TYPE 2 gives index 1.
        int selectedIndex = loanType == 0 ? 0 : 1;
        switchTitle.selectTab(selectedIndex);
    }
}
