package com.lormevio.data;

/**
 * 我的帖子.
 */
public class ForumMinePostListInfo {
}
