package com.lormevio.data;

/**
 * 无返回内容的接口结果.
 */
public class EmptyModel {
}
