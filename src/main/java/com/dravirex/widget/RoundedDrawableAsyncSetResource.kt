/*
 * Background step of RoundedDrawableTarget: receives the target's async context and posts
 * RoundedDrawableUiTask to the main thread with the loaded bitmap and dp radius.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class RoundedDrawableAsyncSetResource(
    private val image: ImageView, private val resource: Bitmap?,
    private val radius: Float?
) :
    (AnkoAsyncContext<RoundedDrawableTarget>) -> Unit {
    override fun invoke(ctx: AnkoAsyncContext<RoundedDrawableTarget>) {
        ctx.uiThread(RoundedDrawableUiTask(image, resource, radius))
    }

}
