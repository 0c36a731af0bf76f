/*
 * Precompiled regexes for phone numbers, SMS codes, passwords and ID numbers, plus a compile
 * helper that returns null on bad syntax.
 */
package com.lormevio.util;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ValidationPatterns {
    /** 6 位短信验证码 */
    public static final Pattern SMS_CODE_PATTERN = Pattern.compile("^\\d{6}$");
    /**
     * 11 digits starting with 1.
     */
    public static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");
    /** 6-16 位,字母或数字 */
    public static final Pattern PASSWORD_PATTERN = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    /**
     * 17 digits, then a digit or X in either case; ValidationUtils verifies the check character.
     */
    public static final Pattern ID_CARD_PATTERN = Pattern.compile("^\\d{17}[\\dXx]$");

    /**
     * 正则有误时返回 null。
     */
    public static Pattern compilePattern(String regex) {
        try {
            return Pattern.compile(regex);
        } catch (PatternSyntaxException e) {
            return null;
        }
    }
}
