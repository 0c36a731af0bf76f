package com.lormevio.funds;

import com.lormevio.common.base.BaseLayoutActivity;
import com.lormevio.youyugjj.R;

/**
 * A static page whose content comes entirely from activity_loan_more.
 */
public class LoanMoreActivity extends BaseLayoutActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_more;
    }
}
