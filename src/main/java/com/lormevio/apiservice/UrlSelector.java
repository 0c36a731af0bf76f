package com.lormevio.apiservice;

import com.lormevio.util.StringUtils;
import com.lormevio.funds.LormevioFund;

/**
 * 根据当前环境返回对应的值
 */
public class UrlSelector {
    /**
     * 当前实现基于LormevioFund
     * @param locationKey 发布模式下返回的值,不能为空
     * @param test 测试环境使用的值,不能为空
     * @param product 非发布、非测试环境使用的值,不能为空
     * @return 根据当前环境选出的值
     */
    public static String chooseLocation(String locationKey, String test,
                                        String product) {
        // All three values must be non-blank even though only one is returned, so a blank unused
        // value still throws.
        if (StringUtils.anyBlank(locationKey, test, product)) {
            throw new NullPointerException("locationKey must not be null or empty!");
        }

        // Release builds return locationKey; other builds pick test or product depending on
        // LormevioFund.isTest().
        if (!LormevioFund.isRelease()) {
            if(LormevioFund.isTest()) {
                locationKey = test;
            } else {
                locationKey = product;
            }
        }

        return locationKey;
    }
}
