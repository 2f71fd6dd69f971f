/*
 * Background step of the animated load path: hops back to the main thread and hands the Glide
 * request and view to IntoViewGlideIntoUi, which starts the load.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.RequestBuilder

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class IntoViewAsyncGlideInto(
    private val glide: RequestBuilder<Bitmap>, private val image: ImageView
) : (AnkoAsyncContext<AnkoAsyncContext<AnkoAsyncContext<GlideUtil>>>) -> Unit {
    override fun invoke(ctx: AnkoAsyncContext<AnkoAsyncContext<AnkoAsyncContext<GlideUtil>>>) {
        ctx.uiThread(IntoViewGlideIntoUi(glide, image))
    }


}
