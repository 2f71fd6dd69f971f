/*
 * Glide bitmap target for rounded loads: rather than setting the bitmap itself, it goes to a
 * background thread and back through SetResourceAsyncAction.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.BitmapImageViewTarget
import org.jetbrains.anko.doAsync

class RoundedTarget( private val image: ImageView?, private val radius : Float?  ) : BitmapImageViewTarget(image) {
    override fun setResource(resource: Bitmap?) {
        doAsync {this.apply(SetResourceAsyncAction( image,resource,radius)) }
    }
}
