/*
 * Shared content item for recommendation slots, with public fields plus getters for some of them.
 * Being Serializable, it can go into a Bundle through putSerializable.
 */
package com.lormevio.data;

import java.io.Serializable;

/**
 * 推荐位内容：入口、广告、卡片、公告.
 */
public class UniversalModel implements Serializable {
    /**
     * Item kind as an int; nothing in this class checks its range.
     */
    public int type;
    public int needLogin;   //1 需登录
    public String title;
    public String subTitle;
    public String icon;
    public String image;
    public String content;
    public String desc;
    public String tags;     //"a|b"
    public String feature;
    public String condition;
    public String exposition;
    public String flag;
    public String mark;
    public String buttonName;
    public String androidLink;
    public String statId;

    /**
     * Leaves every int at 0 and every string null, so needLogin starts at 0, not 1.
     */
    public UniversalModel() {
    }

    /**
     * Builds a local item from a type, a login flag and a title; every other field stays null.
     */
    public UniversalModel(int type, int needLogin, String title) {
        this.type = type;
        this.needLogin = needLogin;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    public String getTags() {
        return tags;
    }

    public String getFeature() {
        return feature;
    }

    public String getExposition() {
        return exposition;
    }

    public String getButtonName() {
        return buttonName;
    }
}
