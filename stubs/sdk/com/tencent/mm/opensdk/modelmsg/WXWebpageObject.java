// Stand-in for the WeChat open SDK (SDK not available).
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
