/*
 * Loan product card whose fields are all strings, including the applicant count, the rate range
 * and the tags.
 */
package com.lormevio.data;

/**
 * 贷款产品.
 */
public class HomeLoanModel {
    public String cproductname;
    public String camountrange;
    public String cprodesc;
    public String capplynum;        //申请人数
    public String cmonthlyrate;     //"min-max|unit"
    public String cprologo;
    public String ctag;             //"a|b"
    public String cproductpageurl;
}
