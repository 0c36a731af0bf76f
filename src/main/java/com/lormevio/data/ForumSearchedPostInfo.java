package com.lormevio.data;

/**
 * 搜索到的帖子.
 */
public class ForumSearchedPostInfo {
}
