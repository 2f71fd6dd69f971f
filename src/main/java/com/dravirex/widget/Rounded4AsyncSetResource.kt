package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class Rounded4AsyncSetResource(
    private val image: ImageView, private val resource: Bitmap?,
    private val radius: Float?
) :
    (AnkoAsyncContext<Rounded4BitmapTarget>) -> Unit {
    /**
     * Moves the rounding step off the background thread and back to the UI thread.
     */
    override fun invoke(ctx: AnkoAsyncContext<Rounded4BitmapTarget>) {
        ctx.uiThread(Rounded4UiTask(image, resource, radius))
    }

}
