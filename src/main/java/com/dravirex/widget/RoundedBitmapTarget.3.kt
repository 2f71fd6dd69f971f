package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.request.target.BitmapImageViewTarget
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Glide target that shows the bitmap with rounded corners; redis is the radius in dp and must be
 * non-null, or setResource throws.
 */
class RoundedBitmapTarget(private val image: ImageView, private val redis: Float?) : BitmapImageViewTarget(image) {
    override fun setResource(resource: Bitmap?) {
            doAsync {
            uiThread {
                    val drawable = RoundedBitmapDrawableFactory.create(image.resources, resource)
                    // Radius is converted from dp to pixels, e.g. 8 dp at density 2.0 gives 16 px.
                    drawable.cornerRadius = image.context.dip(redis!!).toFloat()
                    image.setImageDrawable(drawable)
                }
            }
    }
}
