/*
 * Loan-help totals: the loan sum as an int and the count kept as text.
 */
package com.lormevio.data;

/**
 * 帮贷金额与人数.
 */
public class HelpLoanNumber {
    public int loansum;
    public String count;
}
