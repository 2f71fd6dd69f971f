package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.BitmapImageViewTarget
import org.jetbrains.anko.doAsync

/**
 * 圆角指定
 */
class RoundedBitmapTarget(
    private val image: ImageView,
    private val redis: Float
) : BitmapImageViewTarget(image) {

    /**
     * The bitmap is applied later on the UI thread, so the view stays unchanged until that post
     * runs.
     */
    override fun setResource(resource: Bitmap?) {
        doAsync(
            task = RoundedBitmapAsyncBlock(image, resource, redis)
        )
    }
}
