package com.lormevio.data;

/**
 * 公积金排名.
 */
public class GjjQueryArenaModel {
}
