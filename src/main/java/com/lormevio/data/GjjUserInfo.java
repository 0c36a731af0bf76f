package com.lormevio.data;

/**
 * 用户信息.
 */
public class GjjUserInfo {
    public String CICON;        //头像
    public String UGCCNICKID;   //昵称
}
