package com.lormevio.data;

/**
 * 信用排名.
 */
public class QueryArenaGroupModel {
}
