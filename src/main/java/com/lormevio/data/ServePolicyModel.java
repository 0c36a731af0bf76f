package com.lormevio.data;

/**
 * 政策文章.
 */
public class ServePolicyModel {
}
