/*
 * Saved loan product: every HomeLoanModel field plus a description, save time and identity.
 */
package com.lormevio.data;

/**
 * 收藏的贷款产品.
 */
public class LoanListItemData extends HomeLoanModel {
    public String describle;
    public String collectTime;
    public String identity;     //产品code,取消收藏用
}
