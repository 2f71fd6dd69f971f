/*
 * Background step of the layout variant: returns to the main thread and hands the dontAnim flag,
 * request and view to LayoutPlainGlideUi, which starts the actual load.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.RequestBuilder

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class LayoutPlainAsyncBody(
    private val dontAnim: Boolean, private val glide: RequestBuilder<Bitmap>,
    private val image: ImageView
) : (AnkoAsyncContext<AnkoAsyncContext<FileLayoutListener>>) -> Unit {
    override fun invoke(ctx: AnkoAsyncContext<AnkoAsyncContext<FileLayoutListener>>) {
        ctx.uiThread(LayoutPlainGlideUi(dontAnim, glide, image))
    }
}
