/*
 * Loan guide details: an ArrayList of CalcGuideItemData name and link pairs.
 */
package com.lormevio.data;

import java.util.ArrayList;

/**
 * 贷款攻略详情.
 */
public class GuideDetailsModel {
    public ArrayList<CalcGuideItemData> data;
}
