// Stands in for PictureSelector v2's PictureMimeType (com.luck.picture.lib): the media kinds the picker offers and the photo suffix.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final String PNG = ".png";

    private PictureMimeType() {
    }

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }
}
