// Stands in for PictureSelector v2's LocalMedia (com.luck.picture.lib): one picked file, with its cropped and compressed versions if any.
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * Cut and compressed stay false and their paths null; the library fills them after cropping or
 * compressing.
 */
public class LocalMedia implements Serializable {
    private String path;
    private String cutPath;
    private String compressPath;
    private boolean isCut;
    private boolean compressed;
    private int mimeType;
    private long duration;

    public LocalMedia(String path, long duration, int mimeType) {
        this.path = path;
        this.duration = duration;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCut() {
        return isCut;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public int getMimeType() {
        return mimeType;
    }

    public long getDuration() {
        return duration;
    }
}
