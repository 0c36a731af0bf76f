/*
 * Decides whether the loan tab is shown: it is when LormevioFund forces it, or when the stored
 * LOAN_PAGE_INFO_TITLE equals the loan tab title string resource; getLoanTabState turns that into
 * 1 or 0.
 */
package com.lormevio.nets;

import com.lormevio.funds.LormevioFund;
import com.lormevio.util.AppUtils;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;

public class LoanPageUtil {

    /**
     * 全局判断贷款Tab是否有效
     */
    public static boolean isLoanTabEnabled() {

        if (LormevioFund.isLoanAlwaysShown()) {
            return true;
        } else {

            String loanTitle = StringUtils.getString(R.string.home_tab_title_loan);
            String origin = AppUtils.getStringPref("LOAN_PAGE_INFO_TITLE", "");
            if (loanTitle.equals(origin)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 得到Loan标签当前的状态
     */
    public static int getLoanTabState() {

        // Recomputed on every call from the same checks, so a changed stored title takes effect at
        // once.
        if (isLoanTabEnabled()) {
            return 1;
        } else {
            return 0;
        }
    }
}
