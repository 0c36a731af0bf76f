package com.lormevio.data;

/**
 * 活动消息：type 0 以 title 打开网页 target，1 按 target 跳转.
 */
public class PushMessageData {
    public String pushdate;
    public String content;
    public String imgurl;
    public String title;
    public String target;
    public int type;
}
