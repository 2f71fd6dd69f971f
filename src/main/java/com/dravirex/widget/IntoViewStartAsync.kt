/*
 * Background entry of the into-view chain: posts IntoViewStartUi to the main thread and passes
 * along this async context, so later steps can post or start further work from it.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.RequestBuilder

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class IntoViewStartAsync(
    private val dontAnim: Boolean, private val glide: RequestBuilder<Bitmap>,
    private val image: ImageView
) : (AnkoAsyncContext<AnkoAsyncContext<GlideUtil>>) -> Unit {
    override fun invoke(ctx: AnkoAsyncContext<AnkoAsyncContext<GlideUtil>>) {
        ctx.uiThread(IntoViewStartUi(dontAnim, glide, ctx, image))
    }
}
