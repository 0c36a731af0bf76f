/*
 * Entry jump data with a getter and a setter for each of its four fields, so code can build
 * entries as well as read them.
 */
package com.lormevio.data;

/**
 * 入口跳转：type 0 以 title 打开网页 target，1 按 target 跳转.
 */
public class GjjHomeEntryItemData {
    private int type;
    private String target;
    private String title;
    private String android_param;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAndroid_param() {
        return android_param;
    }

    public void setAndroid_param(String android_param) {
        this.android_param = android_param;
    }
}
