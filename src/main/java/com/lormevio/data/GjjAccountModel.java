/*
 * Account query result: refresh, maintenance and captcha flags, area name, maintenance hint and a
 * list of account details.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 账户查询结果.
 */
public class GjjAccountModel {
    public boolean isNeedFlush;     //需要刷新
    public boolean maintainflag;    //维护中
    public boolean needYzm;
    public String addressName;
    public String maintainhint;
    public List<GjjAccountDetailModel> list;
}
