/*
 * Runs on an Anko background thread and only posts CallbackBitmapUiBlock, with the view and
 * bitmap, to the UI thread through uiThread.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * 回调处理
 */
class CallbackBitmapAsyncBlock(
    private val image: ImageView,
    private val resource: Bitmap?
) : (AnkoAsyncContext<CallbackBitmapTarget>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<CallbackBitmapTarget>) {
        asyncContext.uiThread(CallbackBitmapUiBlock(image, resource))
    }
}
