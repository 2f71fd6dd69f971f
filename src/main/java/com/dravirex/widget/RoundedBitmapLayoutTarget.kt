/*
 * Glide target that shows each loaded bitmap as a rounded drawable, built on the UI thread after
 * an async hop.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.request.target.BitmapImageViewTarget
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Rounded target used by GlideLayoutListener; radius in dp must be non-null.
 */
class RoundedBitmapLayoutTarget(private val image: ImageView, private val radius: Float?) : BitmapImageViewTarget(image) {
    override fun setResource(resource: Bitmap?) {
        // setResource returns at once, and the drawable is created and shown on a later UI-thread
        // turn.
        doAsync {
            uiThread {
                val drawable = RoundedBitmapDrawableFactory.create(image.resources, resource)
                // dip converts dp to whole pixels; for example, a radius of 8f at density 2.0
                // gives 16 px.
                drawable.cornerRadius = image.context.dip(radius!!).toFloat()
                image.setImageDrawable(drawable)
            }
        }
    }
}
