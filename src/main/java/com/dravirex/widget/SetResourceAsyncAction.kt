/*
 * Runs on a background thread started by RoundedTarget and returns to the main thread to apply
 * ApplyCornerRadiusAction; this is skipped if the target has been garbage-collected in the
 * meantime.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class SetResourceAsyncAction(private val image:ImageView?,private val resource:Bitmap?,private val  radius:Float?) : (AnkoAsyncContext<RoundedTarget>)->Unit {
    override fun invoke(context: AnkoAsyncContext<RoundedTarget>) {
        context.uiThread {it.apply(ApplyCornerRadiusAction(image,resource,radius))  }
    }
}
