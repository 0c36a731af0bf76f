/*
 * Credit ranking level together with its UniversalModel content items.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 信用排名.
 */
public class QueryArenaGroupModel {
    public String level;
    public List<UniversalModel> contents;
}
