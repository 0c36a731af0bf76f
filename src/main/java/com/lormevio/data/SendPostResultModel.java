package com.lormevio.data;

/**
 * 发帖结果.
 */
public class SendPostResultModel {
}
