/*
 * Starts the prepared bitmap request on the UI thread: with dontAnim it goes into an
 * ImageBitmapTarget with no transition, otherwise straight into the view.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import org.jetbrains.anko.AnkoAsyncContext

/**
 * 显示图片处理
 */
class ImageDisplayUiBlock(
    private val dontAnim: Boolean,
    private val glide: RequestBuilder<Bitmap>,
    private val image: ImageView
) : (AnkoAsyncContext<GlideUtil>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<GlideUtil>) {
        if (dontAnim) glide.into(ImageBitmapTarget(image))
        else glide.into(image)
    }
}
