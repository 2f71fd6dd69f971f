/*
 * Starts the layout variant's load on the main thread: dontAnim routes it through
 * LayoutPlainBitmapTarget, otherwise into(image) uses Glide's default target. Exceptions raised
 * while starting the load are caught here.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.RequestBuilder

import org.jetbrains.anko.AnkoAsyncContext

internal class LayoutPlainGlideUi(
    private val dontAnim: Boolean, private val glide: RequestBuilder<Bitmap>,
    private val image: ImageView
) : (AnkoAsyncContext<FileLayoutListener>) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") it: AnkoAsyncContext<FileLayoutListener>) {
        try {
            if (dontAnim) {
                glide.into(LayoutPlainBitmapTarget(image))
            } else {
                glide.into(image)
            }
        } catch (e: Exception) {

        }
    }
}
