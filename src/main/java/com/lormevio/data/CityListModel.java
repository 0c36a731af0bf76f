/*
 * Wraps the list of supported cities as SupportCity.ListEntity entries.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 支持的城市列表.
 */
public class CityListModel {
    public List<SupportCity.ListEntity> list;
}
