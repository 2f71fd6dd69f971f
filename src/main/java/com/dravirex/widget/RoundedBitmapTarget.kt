package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.BitmapImageViewTarget
import org.jetbrains.anko.doAsync

/**
 * 圆角指定
 *
 * Glide target that shows the bitmap with rounded corners; radius is in dp and must be
 * non-null, or the rounding step throws.
 */
class RoundedBitmapTarget(private val image: ImageView, private val radius: Float?) : BitmapImageViewTarget(image) {

    /**
     * Skips the base setter, which would show the unrounded bitmap, and rounds it on a later UI
     * pass instead, so the view stays unchanged until that post runs.
     */
    override fun setResource(resource: Bitmap?) {
        doAsync(task = RoundedAsyncSetResource(image, resource, radius))
    }
}
