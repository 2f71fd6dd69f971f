/*
 * Starts a prepared GIF request into an ImageView from inside nested Anko async contexts,
 * switching to the main thread first.
 */
package com.dravirex.widget

import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.gif.GifDrawable
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class GifImageLoadTask(
    private val glide: RequestBuilder<GifDrawable>,
    private val image: ImageView
) : (AnkoAsyncContext<AnkoAsyncContext<GlideUtil>>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<AnkoAsyncContext<GlideUtil>>) {
        asyncContext.uiThread {
            try {
                // Any exception thrown while starting the request is caught and ignored.
                glide.into(image)
            } catch (e: Exception) {
            }
        }
    }
}
