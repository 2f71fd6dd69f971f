/*
 * Runs inside a doAsync block started from a GlideUtil async context, then switches back to the
 * main thread, where GlideIntoAction starts the request; if that context's receiver has been
 * garbage-collected, uiThread skips the block.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class GlideIntoAsyncAction(private val dontAnim:Boolean,private val glide: RequestBuilder<Bitmap>, private val image: ImageView?): (AnkoAsyncContext<AnkoAsyncContext<GlideUtil>>)-> Unit {
    override fun invoke(context: AnkoAsyncContext<AnkoAsyncContext<GlideUtil>>) {
        context.uiThread{
            it.apply(GlideIntoAction(dontAnim, glide, image))
        }
    }
}
