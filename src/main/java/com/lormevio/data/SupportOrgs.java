package com.lormevio.data;

/**
 * 按省份排列的城市.
 */
public class SupportOrgs {
}
