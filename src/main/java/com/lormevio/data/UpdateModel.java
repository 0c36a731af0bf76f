package com.lormevio.data;

/**
 * 版本更新信息.
 */
public class UpdateModel {
    public String content;
    public String url;        //安装包地址
    public String appversion; //"x.y.z"
    public int type;          //1 强制更新
}
