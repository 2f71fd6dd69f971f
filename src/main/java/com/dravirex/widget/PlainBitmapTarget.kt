/*
 * Glide target that clears the view's tag and then sets the loaded bitmap itself, in place of the
 * default setResource.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.request.target.ImageViewTarget

internal class PlainBitmapTarget(private val image: ImageView) : ImageViewTarget<Bitmap>(image) {
    override fun setResource(resource: Bitmap?) {
        image.tag = null
        image.setImageBitmap(resource)
    }
}
