/*
 * Glide target that does not set the bitmap itself: each delivered resource starts a background
 * task, which hops back to the main thread to apply the rounding.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.request.target.BitmapImageViewTarget

import org.jetbrains.anko.doAsync

internal class RoundedDrawableTarget(private val image: ImageView, private val radius: Float?) :
    BitmapImageViewTarget(image) {
    override fun setResource(resource: Bitmap?) {
        doAsync(task = RoundedDrawableAsyncSetResource(image, resource, radius))
    }
}
