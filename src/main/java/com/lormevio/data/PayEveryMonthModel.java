package com.lormevio.data;

/**
 * 缴存明细的一行.
 */
public class PayEveryMonthModel {
    public String item1;    //日期
    public String item2;    //说明或基数
    public String item3;    //金额
    public String ccompany;
}
