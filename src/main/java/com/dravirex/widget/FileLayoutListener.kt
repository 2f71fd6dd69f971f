/*
 * Runs once, on the image's first global layout. It then hops to a background task and back to the
 * UI thread, and loads the file as a bitmap sized to the laid-out view. Rounded corners are drawn
 * through RoundedBitmapLayoutTarget, while the plain path is handed to LayoutPlainAsyncBody.
 */
package com.dravirex.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.galvebex.baselibrary.views.glide.GlideRoundTransform
import java.io.File
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Waits for the first layout of a file image that had no size yet, then loads it at that size
 * (FileIntoViewAsyncBlock's wait-for-layout path).
 */
internal class FileLayoutListener(private val dontAnim: Boolean, private val crop: Boolean?, private val image: ImageView, private val radius: Float?, private val srcFile: File, private val requestOptions: RequestOptions) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {

        // Global layout fires on every layout pass, so the listener removes itself first to make
        // the load start only once.
        image.viewTreeObserver.removeOnGlobalLayoutListener(this)

        doAsync(task = {
            uiThread {

                // The width and height are now known, so a 300x200 px view decodes the file at
                // 300x200 instead of at its full size.
                requestOptions.override(image.width, image.height)
                val manager = GlideUtil.assertManager(image) ?: return@uiThread

                var builder = manager.asBitmap()
                // The crop and rounding transform applies only when the radius is positive and
                // crop is true. The radius is in dp and dip converts it to pixels.
                if ((radius ?: 0f) > 0 && crop == true) {
                    builder.transform(CenterCrop(), GlideRoundTransform(image.context.dip(radius!!)))
                }

                builder = builder.apply(requestOptions).load(srcFile)

                if ((radius ?: 0f) <= 0f) {
                    // In both branches a solid-colour background is cleared to transparent, so it
                    // does not show around the loaded bitmap.
                    if (image.background is ColorDrawable) {
                        image.background = ColorDrawable(Color.TRANSPARENT)
                    }
                    this.doAsync(task = LayoutPlainAsyncBody(dontAnim, builder, image))
                } else {
                    if (image.background is ColorDrawable) {
                        image.background = ColorDrawable(Color.TRANSPARENT)
                    }
                    builder.into(RoundedBitmapLayoutTarget(image, radius))
                }
            }
        })

    }
}
