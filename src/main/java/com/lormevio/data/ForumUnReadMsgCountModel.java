package com.lormevio.data;

/**
 * 未读消息数.
 */
public class ForumUnReadMsgCountModel {
}
