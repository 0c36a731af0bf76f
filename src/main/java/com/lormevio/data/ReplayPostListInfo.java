package com.lormevio.data;

/**
 * 我的回复.
 */
public class ReplayPostListInfo {
}
