/*
 * Loan-help application page, given as a title plus the URL to open.
 */
package com.lormevio.data;

/**
 * 帮贷申请页.
 */
public class HelpLoanApply {
    public String title;
    public String url;
}
