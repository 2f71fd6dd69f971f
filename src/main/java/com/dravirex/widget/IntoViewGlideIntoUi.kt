/*
 * Main-thread end of the animated path: loads the request straight into the ImageView with Glide's
 * default target, a call Glide requires on the main thread.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.RequestBuilder

import org.jetbrains.anko.AnkoAsyncContext

internal class IntoViewGlideIntoUi(private val glide: RequestBuilder<Bitmap>, private val image: ImageView) :
        (AnkoAsyncContext<AnkoAsyncContext<GlideUtil>>) -> Unit {
    override fun invoke(it: AnkoAsyncContext<AnkoAsyncContext<GlideUtil>>) {
        glide.into(image)
    }
}
