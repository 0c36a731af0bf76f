package com.lormevio.data;

/**
 * 预登录结果.
 */
public class GjjAccountData {
}
