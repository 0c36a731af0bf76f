/*
 * Forum post read only through getters. Tags come as one comma-separated string, and the comment
 * count is text, not a number.
 */
package com.lormevio.data;

/**
 * 帖子.
 */
public class ForumListData {
    private boolean stickFlag;  //置顶
    private String content;
    private String tags;        //逗号分隔
    /**
     * The count arrives as a string and must be parsed before any arithmetic.
     */
    private String commentCount;
    private String lastcmttime;

    public boolean isStickFlag() {
        return stickFlag;
    }

    public String getContent() {
        return content;
    }

    public String getTags() {
        return tags;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getLastcmttime() {
        return lastcmttime;
    }
}
