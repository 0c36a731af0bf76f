/*
 * Checks whether a zone code exactly equals one of four fixed area-code strings; null or any other
 * text yields false.
 */
package com.lormevio.promo;

public class AreaCodes {
    private static final String[] areaCodes = {"021", "0571", "010", "0755"};

    public static boolean isAreaCode(String zoneCode) {
        boolean valid = false;
        for (String areaCode : areaCodes) {
            if (areaCode.equals(zoneCode)) {
                valid = true;
                break;
            }
        }
        return valid;
    }
}
