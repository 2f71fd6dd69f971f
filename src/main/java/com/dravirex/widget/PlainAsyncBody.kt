/*
 * Background step of the plain variant: posts PlainGlideUi to the main thread, where Glide's into
 * calls are required to run.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.RequestBuilder

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class PlainAsyncBody(
    private val dontAnim: Boolean, private val glide: RequestBuilder<Bitmap>,
    private val image: ImageView
) : (AnkoAsyncContext<AnkoAsyncContext<GlideUtil>>) -> Unit {
    override fun invoke(ctx: AnkoAsyncContext<AnkoAsyncContext<GlideUtil>>) {
        ctx.uiThread(PlainGlideUi(dontAnim, glide, image))
    }
}
