/*
 * Glide target that replaces the default bitmap handling: clears the view's tag, then sets the
 * bitmap directly, null included.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.request.target.ImageViewTarget

internal class LayoutPlainBitmapTarget(private val image: ImageView) :
    ImageViewTarget<android.graphics.Bitmap>(image) {
    override fun setResource(resource: Bitmap?) {
        image.tag = null
        image.setImageBitmap(resource)
    }
}
