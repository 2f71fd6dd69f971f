/*
 * Builds a Glide bitmap request for a file on the UI thread and chooses how to deliver it. Without
 * measureble the image decodes at its original size. With it, the image is sized to the view, and
 * a view with a zero dimension passes the prepared options to FileLayoutListener to retry after
 * layout. A positive radius sends the bitmap to RoundedBitmapTarget; otherwise the request goes to
 * PlainAsyncBody on a background thread.
 */
package com.dravirex.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.galvebex.baselibrary.views.glide.GlideRoundTransform
import java.io.File
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Loads a bitmap from srcFile into image on the UI thread, with three paths: unmeasured, already
 * measured, or waiting for the first layout.
 */
internal class FileIntoViewAsyncBlock(private val dontAnim: Boolean, private val crop: Boolean?, private val measureble: Boolean, private val image: ImageView, private val radius: Float?, private val srcFile: File) : (AnkoAsyncContext<GlideUtil>) -> Unit {
    /**
     * All view and request work runs inside uiThread, so ImageView reads and writes happen on the
     * main thread, and each early return leaves only this block.
     */
    override fun invoke(context: AnkoAsyncContext<GlideUtil>) {
        context.uiThread {
            val requestOptions = RequestOptions()
            // ARGB_8888 is preferred and the original size is requested; the measured path later
            // overrides the size with the view's width and height.
            requestOptions.format(DecodeFormat.PREFER_ARGB_8888)
                    .override(Target.SIZE_ORIGINAL)
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)
            if (dontAnim) requestOptions.dontAnimate()
            if (crop == true) requestOptions.centerCrop()
            if (!measureble) {
                // If GlideUtil.assertManager returns null for this view, nothing is loaded.
                var builder = GlideUtil.assertManager(image)?.run {
                    asBitmap()
                } ?: return@uiThread

                // Rounded cropping needs both a positive radius and crop set to true; radius!!
                // cannot fail here because a null radius counts as 0f in this check. For radius
                // 8f, the corner radius passed is dip(8f) pixels.
                if ((radius ?: 0f) > 0 && crop == true) {

                    builder.transform(CenterCrop(), GlideRoundTransform(image.context.dip(radius!!)))
                }

                builder = builder.apply(requestOptions).load(srcFile)

                // A null or non-positive radius takes the plain path; on both paths a
                // ColorDrawable background is replaced with a transparent one.
                if ((radius ?: 0f) <= 0f) {
                    if (image.background is ColorDrawable) {
                        image.background = ColorDrawable(Color.TRANSPARENT)
                    }
                    context.doAsync(task = PlainAsyncBody(dontAnim, builder, image))
                } else {
                    if (image.background is ColorDrawable) {
                        image.background = ColorDrawable(Color.TRANSPARENT)
                    }

                    builder.into(RoundedBitmapTarget(image, radius))
                }

            } else {

                // Both dimensions must be non-zero; a view measured at 300 by 0, for example,
                // falls through to the layout listener.
                if (image.width != 0 && image.height != 0) {
                    requestOptions.override(image.width, image.height)
                    var builder = GlideUtil.assertManager(image)?.run {
                        asBitmap()
                    } ?: return@uiThread

                    if ((radius ?: 0f) > 0 && crop == true) {
                        builder.transform(CenterCrop(), GlideRoundTransform(image.context.dip(radius!!)))
                    }

                    builder = builder.apply(requestOptions).load(srcFile)

                    if ((radius ?: 0f) <= 0f) {
                        if (image.background is ColorDrawable) {
                            image.background = ColorDrawable(Color.TRANSPARENT)
                        }
                        context.doAsync(task = PlainAsyncBody(dontAnim, builder, image))
                    } else {
                        if (image.background is ColorDrawable) {
                            image.background = ColorDrawable(Color.TRANSPARENT)
                        }
                        builder.into(RoundedBitmapTarget(image, radius))
                    }

                } else {
                    // The view has no size yet, so wait for its first layout
                    image.viewTreeObserver.addOnGlobalLayoutListener(FileLayoutListener(dontAnim, crop, image, radius, srcFile, requestOptions))
                }
            }
        }
    }
}
