/*
 * A titled group of UniversalModel items keyed by locationKey and read through three getters;
 * CalculatorModel adds nothing to it.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 推荐位分组.
 */
public class GroupModel {
    public String title;
    public String locationKey;
    public List<UniversalModel> contents;

    public String getTitle() {
        return title;
    }

    public String getLocationKey() {
        return locationKey;
    }

    public List<UniversalModel> getContents() {
        return contents;
    }
}
