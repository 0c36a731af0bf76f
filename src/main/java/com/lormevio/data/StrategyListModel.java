/*
 * Strategy article summary: title, summary, two tags and a picture address.
 */
package com.lormevio.data;

/**
 * 攻略.
 */
public class StrategyListModel {
    public String title;
    public String summary;
    public String categoryTag;
    public String secondTag;
    public String picUrl;
}
