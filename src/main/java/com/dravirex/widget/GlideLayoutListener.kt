/*
 * Waits until an ImageView has been laid out, then starts a Glide bitmap load into either a
 * rounded-corner target or GlideLayoutIntoTask.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class GlideLayoutListener(
        private val image: ImageView,
        private val loader: RequestBuilder<Bitmap>,
        private val dontAnim: Boolean = false,
        private val radius: Float? = null
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Load once, as soon as the view has been laid out
        image.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // Going to a background thread and back posts the load to a later UI-thread turn instead
        // of running it inside this layout callback.
        doAsync {
            uiThread {
                // Calling doAsync on the outer async context gives the task its
                // AnkoAsyncContext<AnkoAsyncContext<GlideLayoutListener>> receiver.
                if (radius != null) loader.into(RoundedBitmapLayoutTarget(image, radius))
                else doAsync(task = GlideLayoutIntoTask(dontAnim, loader, image))
            }
        }
    }

}
