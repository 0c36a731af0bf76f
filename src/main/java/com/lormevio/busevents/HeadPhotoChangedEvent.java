/*
 * Carries the new avatar path in a public, mutable field.
 */
package com.lormevio.busevents;

public class HeadPhotoChangedEvent {
    /** 新头像的本地文件路径 */
    public String path;

    public HeadPhotoChangedEvent(String path) {
        this.path = path;
    }
}
