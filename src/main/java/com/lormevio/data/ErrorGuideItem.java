/*
 * Failure guide button with read-only getters. As a PickerItem it shows its button name, and being
 * Serializable lets it travel in a Bundle.
 */
package com.lormevio.data;

import com.lormevio.ui.picker.PickerItem;

import java.io.Serializable;

/**
 * 查询失败时的引导按钮，字段对应 GjjHomeEntryItemData 的 type/target/title/android_param.
 */
public class ErrorGuideItem implements PickerItem, Serializable {
    private int cbtntype;
    private String android_btnurl;
    private String cbtnname;
    private String android_param;

    public int getCbtntype() {
        return cbtntype;
    }

    public String getAndroid_btnurl() {
        return android_btnurl;
    }

    public String getCbtnname() {
        return cbtnname;
    }

    public String getAndroid_param() {
        return android_param;
    }

    /**
     * Picker rows display cbtnname, the same value that getCbtnname returns.
     */
    @Override
    public String getItemContent() {
        return cbtnname;
    }
}
