/*
 * Main-thread step that wraps the bitmap in a rounded drawable, sets its corner radius from dp,
 * clears the view's tag and shows the drawable.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import org.jetbrains.anko.dip

internal class RoundedDrawableUiTask(
    private val image: ImageView, private val resource: Bitmap?,
    private val radius: Float?
) : (RoundedDrawableTarget) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") it: RoundedDrawableTarget) {
        val drawable = RoundedBitmapDrawableFactory.create(image.resources, resource)
        // A null radius throws here; corner radius 4f dp gives 12 px at density 3.
        drawable.cornerRadius = image.context.dip(radius!!).toFloat()
        image.tag = null
        image.setImageDrawable(drawable)
    }

}
