package com.dravirex.widget

import android.widget.ImageView
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * gif动画加载回调
 */
class FrameAnimationAsyncBlock(
    private val imageView: ImageView?,
    private val animRes: Int
) : (AnkoAsyncContext<GlideUtil>) -> Unit {

    /**
     * Background step whose only job is to post FrameAnimationUiBlock to the UI thread.
     */
    override fun invoke(asyncContext: AnkoAsyncContext<GlideUtil>) {
        // A null imageView is passed on unchanged; FrameAnimationUiBlock checks for it.
        asyncContext.uiThread(
            FrameAnimationUiBlock(
                imageView,
                animRes
            )
        )
    }
}
