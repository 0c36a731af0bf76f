/*
 * Guide entry holding a display name and its link, both plain strings.
 */
package com.lormevio.data;

/**
 * 攻略条目.
 */
public class CalcGuideItemData {
    public String lname;
    public String llink;
}
