/*
 * Background step that posts RoundedBitmapUiBlock with the view, bitmap and radius to the UI
 * thread, where the corners are rounded.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * 回调处理
 */
class RoundedBitmapAsyncBlock(
    private val image: ImageView,
    private val resource: Bitmap?,
    private val radius: Float
) : (AnkoAsyncContext<RoundedBitmapTarget>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<RoundedBitmapTarget>) {
        asyncContext.uiThread(
            RoundedBitmapUiBlock(image, resource, radius)
        )
    }

}
