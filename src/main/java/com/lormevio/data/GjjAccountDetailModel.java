/*
 * One account's details: owner, employer, balance, payment and state as strings, plus its list of
 * monthly records.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 账户详情.
 */
public class GjjAccountDetailModel {
    public String title;
    public String icon;
    public String cworkunitname;
    public String caccount;
    public String crealname;
    public String balUpdateDate;
    public String cbalance;
    public String cpay;
    public String cstate;
    public List<PayEveryMonthModel> records;   //缴存明细
}
