package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.request.target.BitmapImageViewTarget

import org.jetbrains.anko.doAsync

internal class RoundedBitmapTarget(private val image: ImageView, private val redis: Float?) :
        BitmapImageViewTarget(image) {
    /**
     * Skips the base setter, which would show the unrounded bitmap, and rounds it on a later UI
     * pass instead.
     */
    override fun setResource(resource: Bitmap?) {
        doAsync(task = RoundedAsyncSetResource(image, resource, redis))
    }
}
