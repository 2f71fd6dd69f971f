/*
 * Shows the bitmap as a RoundedBitmapDrawable whose corner radius is radius converted from dp to
 * pixels.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import org.jetbrains.anko.dip

/**
 * 设置圆角图片
 */
class RoundedBitmapUiBlock(
    private val image: ImageView,
    private val resource: Bitmap?,
    private val radius: Float
) : (RoundedBitmapTarget) -> Unit {

    override fun invoke(target: RoundedBitmapTarget) {
        val circularBitmapDrawable =
            RoundedBitmapDrawableFactory.create(image.resources, resource)
        // dip() gives whole pixels: 8f dp at density 2.0 gives 16 px.
        circularBitmapDrawable.cornerRadius = image.context.dip(radius).toFloat()
        image.setImageDrawable(circularBitmapDrawable)
    }

}
