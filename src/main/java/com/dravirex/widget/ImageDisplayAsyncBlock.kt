/*
 * Background step that posts ImageDisplayUiBlock to the UI thread. Its receiver is itself an async
 * context, so it runs as a doAsync nested inside another block's context.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * 显示图片处理
 */
class ImageDisplayAsyncBlock(
    private val dontAnim: Boolean,
    private val glide: RequestBuilder<Bitmap>,
    private val image: ImageView
) : (AnkoAsyncContext<AnkoAsyncContext<GlideUtil>>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<AnkoAsyncContext<GlideUtil>>) {
        asyncContext.uiThread(
            ImageDisplayUiBlock(
                dontAnim,
                glide,
                image
            )
        )
    }
}
