/*
 * Holds string checks and builders for styled TextView content. The blank checks trim whitespace,
 * while the empty checks do not. The highlight methods share one flow: compile a pattern through
 * ValidationPatterns, walk every match, and lay color or absolute-size spans over each match, with
 * -1 switching a style off. linkify attaches a clickable span plus the movement method that lets
 * it take taps, and the getString helpers resolve resources through the app singleton.
 */
package com.lormevio.util;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lormevio.common.LinkClickHelper;
import com.lormevio.funds.LormevioFund;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public static boolean isBlank(String str) {

        // "  " counts as blank here but not as empty in isEmpty, which does not trim.
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {

        return !isBlank(str);
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * 是否存在空串（引用空串也算）
     */
    public static boolean anyBlank(String... strs) {

        // A null or zero-length argument list counts as blank, so noneBlank() with no arguments is
        // false.
        if (strs == null || strs.length < 1) return true;

        for (String s : strs) {
            if (isBlank(s)) return true;
        }
        return false;
    }

    public static boolean noneBlank(String... strs) {

        return !anyBlank(strs);
    }

    /**
     * 如果 str 是 null，返回 defaultStr; 否则返回 str本身
     */
    public static String defaultIfNull(String str, String defaultStr) {

        return str == null ? defaultStr : str;
    }

    public static boolean isEmptyArray(String[] data) {
        return data == null || data.length == 0;
    }


    /**
     * @param str 原字符串
     * @param reg 规则
     */
    public static SpannableStringBuilder highlightPattern(Context context, String str, String reg, @ColorRes int color, @DimenRes int size) {

        // A missing context or blank text returns an empty builder rather than the input, so
        // callers never get null.
        if (context == null || isBlank(str)) {

            return SpannableStringBuilder.valueOf("");
        }

        SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(str);

        if (!isBlank(reg)) {

            Pattern pattern = ValidationPatterns.compilePattern(reg);
            // A pattern that does not compile leaves the text unstyled rather than failing.
            if (pattern == null) return ssb;

            Matcher m = pattern.matcher(str);

            while (m.find()) {
                int start = m.start();
                int end = m.end();

                // -1 as color or size skips that style; any other value is looked up as a
                // resource, so it must be a valid id.
                if (color != -1) {
                    int newColor = ContextCompat.getColor(context, color);
                    ssb.setSpan(new ForegroundColorSpan(newColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (size != -1) {
                    // getDimension gives pixels, which the int AbsoluteSizeSpan constructor
                    // expects, and the cast truncates, so 14.7 becomes 14. The inclusive end makes
                    // text inserted right after a match take on its size.
                    float originSize = context.getResources().getDimension(size);

                    ssb.setSpan(new AbsoluteSizeSpan((int) originSize), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }

        }
        return ssb;

    }

    /**
     * @param str   原字符串
     * @param start 起始位置
     */
    public static SpannableStringBuilder setSpanRange(Context context, String str, int start, int end, @ColorRes int color, @DimenRes int size) {

        // start and end must fall within str, and start must not exceed end, or setSpan throws.
        if (context == null || isBlank(str)) {

            return SpannableStringBuilder.valueOf("");
        }

        SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(str);
            if (color != -1) {
                int newColor = ContextCompat.getColor(context, color);
                ssb.setSpan(new ForegroundColorSpan(newColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (size != -1) {
                float originSize = context.getResources().getDimension(size);

                ssb.setSpan(new AbsoluteSizeSpan((int) originSize), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        return ssb;

    }

    /**
     * @param str   原字符串
     * @param regs  规则,要求和color和size一一对应，若不需要其中之一，请填 -1
     */
    public static SpannableStringBuilder highlightPatterns(Context context, String str, String[] regs, int[] color, int[] size) {

        // color and size are read at the same index as regs, so each must be at least as long as
        // regs. A pattern that fails to compile is skipped while the others still apply.
        if (context == null || isBlank(str)) {

            return SpannableStringBuilder.valueOf("");
        }

        SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(str);

        if (!CommonUtils.isEmptyArray(regs)) {

            for (int i = 0; i < regs.length; i++) {

                Pattern p = ValidationPatterns.compilePattern(regs[i]);
                if (p == null) continue;

                Matcher m = p.matcher(str);

                while (m.find()) {

                    int start = m.start();
                    int end = m.end();

                    if (color[i] != -1) {
                        int newColor = ContextCompat.getColor(context, color[i]);
                        ssb.setSpan(new ForegroundColorSpan(newColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (size[i] != -1) {
                        float originSize = context.getResources().getDimension(size[i]);

                        // The false argument marks the size as pixels, the same unit getDimension
                        // returns.
                        ssb.setSpan(new AbsoluteSizeSpan((int) originSize, false), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }

        }

        return ssb;
    }

    /**
     * 文字链（点击响应）
     */
    public static void linkify(TextView tvContent, String tvContentStr, String regStr, LinkClickHelper clickHelper, boolean linkFirstRegStrOnly) {
        // The view is left unchanged when either string is blank or the pattern does not compile.
        if (tvContent == null || anyBlank(tvContentStr, regStr)) return;

        SpannableStringBuilder ssb = new SpannableStringBuilder(tvContentStr);
        Pattern p = ValidationPatterns.compilePattern(regStr);
        if (p == null) return;

        Matcher m = p.matcher(tvContentStr);
        while (m.find()) {

            ssb.setSpan(clickHelper, m.start(), m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (linkFirstRegStrOnly) {

                break;
            }
        }

        // Without LinkMovementMethod, the TextView would not pass taps to the click span.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(ssb);
    }

    //公共资源处理
    public static String getString(@StringRes int resId, Object... formatArgs) {

        return LormevioFund.getInstance().getString(resId, formatArgs);
    }

    public static String getString(@StringRes int resId) {

        return LormevioFund.getInstance().getString(resId);
    }

    public static String firstNotBlank(String... vals) {
        // Returns the first argument with non-whitespace content, or an empty string when there is
        // none.
        String x = "";

        if (vals != null && vals.length > 0) {
            for (String v : vals) {
                if (isNotBlank(v)) {
                    x = v;
                    break;
                }
            }
        }
        return x;
    }

    public static String concat(boolean ignoreBlank, String... strs) {
        String result = "";

        if (strs != null && strs.length > 0) {
            StringBuilder sb = new StringBuilder();

            for (String s : strs) {
                if (s == null) continue;

                // With ignoreBlank, whitespace-only pieces are dropped, but kept pieces are
                // appended untrimmed: (true, "a", " ", "b ") gives "ab ". Null pieces are skipped
                // either way.
                if (ignoreBlank) {
                    if (!TextUtils.isEmpty(s.trim())) {
                        sb.append(s);
                    }
                } else {
                    sb.append(s);
                }

            }

            result = sb.toString();
        }

        return result;
    }
}
