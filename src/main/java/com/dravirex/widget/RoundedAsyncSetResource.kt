/*
 * Background step of the rounded bitmap path: posts RoundedUiTask to the main thread with the
 * bitmap and radius, so the drawable is built and set there.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class RoundedAsyncSetResource(
    private val image: ImageView, private val resource: Bitmap?,
    private val radius: Float?
) :
    (AnkoAsyncContext<RoundedBitmapTarget>) -> Unit {
    override fun invoke(ctx: AnkoAsyncContext<RoundedBitmapTarget>) {
        ctx.uiThread(RoundedUiTask(image, resource, radius))
    }

}
