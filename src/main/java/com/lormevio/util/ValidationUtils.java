/*
 * Validates phone numbers, passwords and ID numbers against ValidationPatterns, and reads the
 * device's own phone number.
 */
package com.lormevio.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lormevio.funds.LormevioFund;

public class ValidationUtils {

    public static boolean isValidPhone(String phone) {
        // Trimmed first, so surrounding spaces are accepted; passwords are not trimmed and fail
        // with spaces.
        return phone != null && ValidationPatterns.PHONE_PATTERN.matcher(phone.trim()).matches();
    }

    public static boolean isValidPassword(String pwd) {
        return pwd != null && ValidationPatterns.PASSWORD_PATTERN.matcher(pwd).matches();
    }

    /**
     * 18 位身份证号,含末位校验码。
     */
    public static boolean isValidIdCard(String id) {
        if (id == null || !ValidationPatterns.ID_CARD_PATTERN.matcher(id.trim()).matches()) return false;
        String s = id.trim();
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // Each of the first 17 digits is multiplied by its weight; sum % 11 then indexes the check
        // string, e.g. a remainder of 2 requires X.
        for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * w[i];
        // toUpperCase lets a lowercase x match.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(s.charAt(17));
    }

    /**
     * 本机号码(需要 READ_PHONE_STATE),取不到时为 ""。
     */
    @SuppressWarnings("MissingPermission")
    public static String getLocalPhone() {
        // A missing READ_PHONE_STATE permission throws SecurityException, a RuntimeException,
        // which yields "".
        try {
            TelephonyManager tm = (TelephonyManager) LormevioFund.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            if (number == null) return "";
            // A leading +86 is removed so the number matches the 11-digit form.
            return number.startsWith("+86") ? number.substring(3) : number;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
