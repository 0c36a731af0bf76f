/*
 * Holds the image for a popup in one public field, which callers read and write directly because
 * there are no accessors.
 */
package com.lormevio.data;

public class PopupModel {

    //弹窗图片
    public String image;
}
