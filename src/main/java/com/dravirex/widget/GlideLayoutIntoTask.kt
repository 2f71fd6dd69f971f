/*
 * Runs the same load as GlideIntoTask, typed for the nested async context that GlideLayoutListener
 * creates when no corner radius is given.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.ImageViewTarget
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class GlideLayoutIntoTask(private val dontAnim: Boolean, val glide: RequestBuilder<Bitmap>, private val image: ImageView) : (AnkoAsyncContext<AnkoAsyncContext<GlideLayoutListener>>) -> Unit {
    override fun invoke(context: AnkoAsyncContext<AnkoAsyncContext<GlideLayoutListener>>) {
        // uiThread is needed because Glide's into must be called on the main thread.
        context.uiThread {
            try {
                // With dontAnim the bitmap is set straight through setImageBitmap in a custom
                // target.
                if (dontAnim) glide.into(object : ImageViewTarget<Bitmap>(image) {
                    override fun setResource(resource: Bitmap?) { image.setImageBitmap(resource) } })
                else glide.into(image)
            } catch (e: Exception) {} }
    }
}
