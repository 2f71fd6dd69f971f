package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

/**
 * 直接显示在控件
 */
class ImageBitmapTarget(private val image: ImageView?) : ImageViewTarget<Bitmap>(image) {

    /**
     * Sets the bitmap directly, with no transition, so no fade-in happens. A null view is ignored.
     */
    override fun setResource(resource: Bitmap?) {
        image?.setImageBitmap(resource)
    }
}
