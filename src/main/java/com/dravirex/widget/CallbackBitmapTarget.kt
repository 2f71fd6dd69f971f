package com.dravirex.widget

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 回调加载状态
 */
class CallbackBitmapTarget(
    private val block: (loadState: Int) -> Unit,
    private val image: ImageView
) : BitmapImageViewTarget(image) {

    /**
     * Load states passed to block: 0 started, 1 failed, 2 loaded.
     */
    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        // 加载开始
        block(0)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        // 加载失败
        block(1)
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // The super call ends in setResource, so the bitmap is shown before block(2) fires.
        super.onResourceReady(resource, transition)
        // 成功加载
        block(2)
    }

    /**
     * Glide calls this on the UI thread, so the bitmap is applied at once and successive calls
     * keep their order.
     */
    override fun setResource(resource: Bitmap?) {
        CallbackBitmapUiBlock(image, resource)(this)
    }
}
