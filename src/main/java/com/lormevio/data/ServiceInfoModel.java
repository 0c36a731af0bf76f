/*
 * News item read only through getters. picType selects one of the layouts named on its field, and
 * tags come as a list.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 资讯.
 */
public class ServiceInfoModel {
    private int picType;    //0 小图 1 无图 2 大图 3 广告
    private String ntitle;
    /**
     * The read count is text, not a number.
     */
    private String readTimes;
    private String img;
    private List<String> tagList;
    private String arcurl;

    public int getPicType() {
        return picType;
    }

    public String getNtitle() {
        return ntitle;
    }

    public String getReadTimes() {
        return readTimes;
    }

    public String getImg() {
        return img;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public String getArcurl() {
        return arcurl;
    }
}
