/*
 * Background step of the GIF load: it forwards every setting, plus its own async context, to
 * GifImageUiBlock on the UI thread, so that block can start the next background task from that
 * context.
 */
package com.dravirex.widget

import android.widget.ImageView
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * gif图片加载回调
 */
class GifImageAsyncBlock(
    private val image: ImageView?,
    private val circleCrop: Boolean,
    private val animRes: Int,
    private val repeat: Int,
    private val completeBlock: () -> Unit
) : (AnkoAsyncContext<GlideUtil>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<GlideUtil>) {
        asyncContext.uiThread(
            GifImageUiBlock(
                image,
                circleCrop,
                animRes,
                repeat,
                completeBlock,
                asyncContext
            )
        )
    }

}
