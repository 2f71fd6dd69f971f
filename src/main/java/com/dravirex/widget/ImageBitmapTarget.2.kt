package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

/**
 * Sets the bitmap straight on the view, bypassing the transition used by the default ImageView
 * target.
 */
class ImageBitmapTarget(private val image: ImageView?) : ImageViewTarget<Bitmap>(image) {
    override fun setResource(resource: Bitmap?) {
        // A null view is ignored.
        image?.setImageBitmap(resource)
    }
}
