/*
 * Background step that moves an image load to the UI thread by posting ImageLoadUiBlock with the
 * view, source path and load-state callback unchanged.
 */
package com.dravirex.widget

import android.widget.ImageView
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * 切到主线程加载图片
 */
class ImageLoadAsyncBlock(
    private val image: ImageView?,
    private val srcPath: String,
    private val block: (loadState: Int) -> Unit
) : (AnkoAsyncContext<GlideUtil>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<GlideUtil>) {
        asyncContext.uiThread(
            ImageLoadUiBlock(
                image,
                srcPath,
                block
            )
        )
    }

}
