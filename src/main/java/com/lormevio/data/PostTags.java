/*
 * Default post tags delivered as a plain list of strings.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 默认标签.
 */
public class PostTags {
    public List<String> tags;
}
