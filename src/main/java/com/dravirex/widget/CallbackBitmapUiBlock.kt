/*
 * Shows the bitmap on the view by wrapping it in a RoundedBitmapDrawable; the target argument is
 * never read.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import org.jetbrains.anko.dip

/**
 * 图片加载回调
 */
class CallbackBitmapUiBlock(
    private val image: ImageView,
    private val resource: Bitmap?
) : (CallbackBitmapTarget) -> Unit {

    override fun invoke(target: CallbackBitmapTarget) {
        val circularBitmapDrawable =
            RoundedBitmapDrawableFactory.create(image.resources, resource)
        // dip(0) is 0 px at any density, so the corners stay square.
        circularBitmapDrawable.cornerRadius = image.context.dip(0).toFloat()
        image.setImageDrawable(circularBitmapDrawable)
    }
}
