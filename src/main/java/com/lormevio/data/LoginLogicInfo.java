/*
 * Result of a login step, carrying only an integer result code.
 */
package com.lormevio.data;

/**
 * 登录步骤结果.
 */
public class LoginLogicInfo {
    public int rs_code;
}
