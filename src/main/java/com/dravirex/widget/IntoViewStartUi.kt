/*
 * Chooses, on the main thread, how the request is loaded: into a custom target that posts the
 * bitmap itself, or through another background hop that ends in a plain into(image).
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.RequestBuilder

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync

internal class IntoViewStartUi(
    private val dontAnim: Boolean, private val glide: RequestBuilder<Bitmap>,
    private val context: AnkoAsyncContext<AnkoAsyncContext<GlideUtil>>,
    private val image: ImageView
) : (AnkoAsyncContext<GlideUtil>) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") it: AnkoAsyncContext<GlideUtil>) {
        try {
            if (dontAnim) {
                glide.into(IntoViewTargetWithUi(context, image))
            } else {
                // Calling doAsync on the saved context yields the triple-nested context type that
                // IntoViewAsyncGlideInto expects.
                context.doAsync(task = IntoViewAsyncGlideInto(glide, image))
            }
        } catch (e: Exception) {

        }
    }
}
