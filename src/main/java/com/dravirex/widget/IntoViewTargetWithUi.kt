/*
 * Glide target for the dontAnim path: instead of setting the bitmap directly, it posts
 * IntoViewUiSetResource through the saved async context's uiThread.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.request.target.ImageViewTarget

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class IntoViewTargetWithUi(
    private val doAsyncContext: AnkoAsyncContext<AnkoAsyncContext<GlideUtil>>, private val image: ImageView
) : ImageViewTarget<Bitmap>(image) {
    override fun setResource(resource: Bitmap?) {
        doAsyncContext.uiThread(IntoViewUiSetResource(image, resource))
    }
}
