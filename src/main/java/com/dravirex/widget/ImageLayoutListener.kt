/*
 * Waits for the image view's first global layout, then starts the sized load by handing off to a
 * background thread, which returns to the main thread through GlobalLayoutAsyncAction.
 */
package com.dravirex.widget

import android.view.ViewTreeObserver
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import org.jetbrains.anko.doAsync

class ImageLayoutListener(private val image: ImageView?, private val requestOptions:RequestOptions, private val radius: Float?, private val crop: Boolean?, private val srcRes:Int?, private val dontAnim: Boolean): ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Only the first layout pass is needed, so the listener removes itself
        image!!.viewTreeObserver.removeOnGlobalLayoutListener(this);
        doAsync {this.apply(GlobalLayoutAsyncAction(requestOptions, image, radius, crop, srcRes, dontAnim))}

    }
}
