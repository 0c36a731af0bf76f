/*
 * Payment record with uppercase fields; the two flags are ints and the date is a string.
 */
package com.lormevio.data;

/**
 * 代缴记录.
 */
public class PaymentRecordData {
    public int ISPAYAF;             //1 缴公积金
    public int ISPAYSI;             //1 缴社保
    public String AMOUNT;
    public String ADDDATE;          //毫秒
    public String CURRENTSTATUSNAME;
    public String RECORDID;
}
