package com.lormevio.data;

/**
 * 城市帖子分页.
 */
public class ForumPageArticle {
}
