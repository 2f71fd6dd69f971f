// Stands in for RichText's (com.zzhoujay.richtext) ImageFixCallback: follows each image's loading and may change its size.
package com.zzhoujay.richtext.callback;

import com.zzhoujay.richtext.ImageHolder;

public interface ImageFixCallback {
    void onInit(ImageHolder holder);

    void onLoading(ImageHolder holder);

    void onSizeReady(ImageHolder holder, int imageWidth, int imageHeight, ImageHolder.SizeHolder sizeHolder);

    void onImageReady(ImageHolder holder, int width, int height);

    void onFailure(ImageHolder holder, Exception e);
}
