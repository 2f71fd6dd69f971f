/*
 * Posts a Glide bitmap load into an ImageView to the UI thread, acting as the task function for a
 * nested Anko async context.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.ImageViewTarget
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class GlideIntoTask(private val dontAnim: Boolean, val glide: RequestBuilder<Bitmap>, private val image: ImageView) : (AnkoAsyncContext<AnkoAsyncContext<GlideUtil>>) -> Unit {
    override fun invoke(context: AnkoAsyncContext<AnkoAsyncContext<GlideUtil>>) {
        context.uiThread {
            try {
                // With dontAnim, a custom target's setResource puts the bitmap in through
                // setImageBitmap; otherwise Glide builds its own target from the view.
                if (dontAnim) glide.into(object : ImageViewTarget<Bitmap>(image) {
                    override fun setResource(resource: Bitmap?) { image.setImageBitmap(resource) } })
                else glide.into(image)
            } catch (e: Exception) {} }
    }
}
