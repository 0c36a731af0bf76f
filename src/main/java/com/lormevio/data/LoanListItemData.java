package com.lormevio.data;

/**
 * 收藏的贷款产品.
 */
public class LoanListItemData extends HomeLoanModel {
    public String describle;
    public String collectTime;
}
