package com.lormevio.data;

/**
 * 评论我的.
 */
public class ForumMinePostCommentListInfo {
}
