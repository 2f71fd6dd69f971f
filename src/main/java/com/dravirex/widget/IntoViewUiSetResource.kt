/*
 * Main-thread step that clears the view's tag and then shows the decoded bitmap; a null resource
 * is passed to setImageBitmap unchanged.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView

import org.jetbrains.anko.AnkoAsyncContext

internal class IntoViewUiSetResource(private val image: ImageView, private val resource: Bitmap?) :
        (AnkoAsyncContext<GlideUtil>) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") it: AnkoAsyncContext<GlideUtil>) {
        image.tag = null
        image.setImageBitmap(resource)
    }
}
