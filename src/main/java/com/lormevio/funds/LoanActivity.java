/*
 * Hosts a single LoanFragment directly in the content view, with no layout of its own.
 */
package com.lormevio.funds;

import android.os.Bundle;

/**
 * 城市贷款列表(LoanFragment)的宿主,由首页"更多贷款"打开.
 */
public class LoanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, and replacing it again would throw that one away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new LoanFragment()).commit();
        }
    }
}
