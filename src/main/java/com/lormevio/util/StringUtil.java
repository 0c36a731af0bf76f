package com.lormevio.util;

/**
 * StringUtils 的另一个名字;format 即带参数的 getString。
 */
public class StringUtil extends StringUtils {

    public static String format(int resId, Object[] args) {
        return getString(resId, args);
    }
}
