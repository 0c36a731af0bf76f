/*
 * Ads on the account detail page: a list of items, each with a title, four corner texts, an image,
 * a button title, a stat id and a target link.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 账户详情页广告.
 */
public class DetailAdModel {
    public List<DetailItemModel> content;

    public static class DetailItemModel {
        public String advertisementTitle;
        public String leftUpTips;
        public String leftDownTips;
        public String rightUpContent;
        public String rightDownContent;
        public String imglink;
        public String btnTitle;
        public String statId;
        public String targetlink;
    }
}
