package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import org.jetbrains.anko.dip

internal class RoundedUiTask(
    private val image: ImageView, private val resource: Bitmap?,
    private val radius: Float?
) : (RoundedBitmapTarget) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") it: RoundedBitmapTarget) {
        // A null resource still reaches the factory, and the drawable is built from it.
        val drawable = RoundedBitmapDrawableFactory.create(image.resources, resource)
        // radius must be non-null here or this throws; the value is in dp, so 8f becomes 16 px at
        // density 2.
        drawable.cornerRadius = image.context.dip(radius!!).toFloat()
        image.tag = null
        image.setImageDrawable(drawable)
    }

}
