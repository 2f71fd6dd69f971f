/*
 * First step of a load started from a GlideUtil doAsync block: switches to the main thread and
 * runs IntoViewLoadAction there, passing this context along for later background work.
 */
package com.dravirex.widget

import android.widget.ImageView
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class IntoViewAsyncAction(private val dontAnim:Boolean,private val crop:Boolean?,private val measureble:Boolean,private val image:ImageView?,private val srcRes:Int?,private val radius:Float?): (AnkoAsyncContext<GlideUtil>)->Unit {
    override fun invoke(context: AnkoAsyncContext<GlideUtil>) {
        context.uiThread{
            it.apply(IntoViewLoadAction(dontAnim, crop, measureble, image, srcRes, radius, context))
        }
    }
}
