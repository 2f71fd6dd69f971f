/*
 * Starts the plain variant's load on the main thread: with dontAnim the request goes into
 * PlainBitmapTarget, otherwise into(image) with Glide's default target; exceptions raised while
 * starting are caught.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.RequestBuilder

import org.jetbrains.anko.AnkoAsyncContext

internal class PlainGlideUi(
    private val dontAnim: Boolean, private val glide: RequestBuilder<Bitmap>,
    private val image: ImageView
) : (AnkoAsyncContext<GlideUtil>) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") it: AnkoAsyncContext<GlideUtil>) {
        try {
            if (dontAnim) {
                glide.into(PlainBitmapTarget(image))
            } else {
                glide.into(image)
            }
        } catch (e: Exception) {

        }
    }
}
