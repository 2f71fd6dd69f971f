/*
 * Wraps each bitmap Glide delivers in a rounded drawable, following the same steps as
 * RoundedBitmapLayoutTarget and converting radius from dp to pixels.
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
 * Rounded-corner bitmap target; radius is in dp and must be non-null, or setResource throws.
 */
class RoundedBitmapTargetAlt(private val image: ImageView, private val radius: Float?) : BitmapImageViewTarget(image) {
    override fun setResource(resource: Bitmap?) {
            // setResource returns at once, and the drawable is created and shown on a later
            // UI-thread turn.
            doAsync {
            uiThread {
                    // Passing the image's resources lets the drawable take its density from the
                    // view's resources.
                    val drawable = RoundedBitmapDrawableFactory.create(image.resources, resource)
                    drawable.cornerRadius = image.context.dip(radius!!).toFloat()
                    image.setImageDrawable(drawable)
                }
            }
    }
}
