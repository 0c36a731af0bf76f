package com.lormevio.util;

/**
 * StringUtils 的另一个名字。
 */
public class StringUtil extends StringUtils {
}
