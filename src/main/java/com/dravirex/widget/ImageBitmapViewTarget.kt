/*
 * Glide target that sets each loaded bitmap straight on its non-null view, replacing the base
 * class setter.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

/**
 * 直接显示在控件
 */
class ImageBitmapViewTarget(
    private val image: ImageView
) : ImageViewTarget<Bitmap>(image) {

    override fun setResource(resource: Bitmap?) {
        image.setImageBitmap(resource)
    }
}
