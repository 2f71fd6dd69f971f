/*
 * Background half of the load that starts after layout: ImageLayoutListener starts it through
 * doAsync, and it switches to the main thread to run GlobalLayoutOptionsAction, passing this async
 * context along so that action can start further background work.
 */
package com.dravirex.widget

import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class GlobalLayoutAsyncAction (private val requestOptions: RequestOptions,private val image: ImageView?,private val radius: Float?,private val crop:Boolean?,private val srcRes:Int?,private val dontAnim: Boolean):(AnkoAsyncContext<ImageLayoutListener>)->Unit{
    override fun invoke(context: AnkoAsyncContext<ImageLayoutListener>) {
        context.uiThread{it.apply(GlobalLayoutOptionsAction(requestOptions, image, radius, crop, srcRes, context, dontAnim))}
    }
}
