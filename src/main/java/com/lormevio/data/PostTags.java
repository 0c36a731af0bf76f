package com.lormevio.data;

/**
 * 默认标签.
 */
public class PostTags {
}
