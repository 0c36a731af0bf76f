package com.lormevio.funds;

import android.view.View;

import com.lormevio.common.base.BaseActivity;
import com.lormevio.youyugjj.R;

/**
 * The city loan list (LoanFragment in activity_loan_more), under the fragment's own title bar.
 */
public class LoanMoreActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_more;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.base_toolbar).setVisibility(View.GONE);
    }
}
