/*
 * One of the user's posts: author avatar, author name, relative time and text.
 */
package com.lormevio.data;

/**
 * 我的帖子.
 */
public class ForumMinePostInfo {
    public String articleAuthorThumbnailURL20;
    public String articleAuthorName;
    public String timeAgo;
    public String articleContent;
}
