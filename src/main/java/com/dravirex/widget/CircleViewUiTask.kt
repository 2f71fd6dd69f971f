/*
 * Builds a circular Glide bitmap request for a drawable resource and starts it into an ImageView,
 * as an Anko async task body that returns to the UI thread. All options go into one RequestOptions
 * object. One of three paths follows: an original-size load handed to CircleViewAsync, a load
 * sized to the view's current dimensions, or a load deferred until the first layout pass supplies
 * them.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.galvebex.baselibrary.views.glide.GlideWhiteCircleTransform
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Holds every load setting as constructor state, so an instance is a function value that can be
 * passed straight to doAsync; a null image makes it do nothing.
 */
internal class CircleViewUiTask(
    private val image: ImageView?,
    private val withWhiteBorder: Boolean,
    private val placeHolder: Int?,
    private val dontAnim: Boolean,
    private val measureble: Boolean,
    private val srcPath: Int
) : (AnkoAsyncContext<GlideUtil>) -> Unit {

    override fun invoke(task: AnkoAsyncContext<GlideUtil>) {
        // Anko's uiThread runs the block on the main thread and skips it when the context's weakly
        // held receiver has been collected.
        task.uiThread {
            if (image != null) {
                // SIZE_ORIGINAL asks for the source's own pixel size; the measurable path below
                // later replaces it with the view's width and height.
                val requestOption = RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)
                    .override(Target.SIZE_ORIGINAL)
                requestOption.diskCacheStrategy(DiskCacheStrategy.ALL)
                // The code relies on these calls changing requestOption in place rather than
                // returning a copy, since their results are discarded.
                requestOption.circleCrop()

                if (withWhiteBorder) {
                    requestOption.transform(
                        GlideWhiteCircleTransform(
                            image.context,
                            2, Color.WHITE
                        )
                    )
                }

                if (placeHolder != null && placeHolder != 0) {
                    requestOption.placeholder(placeHolder)
                }

                if (dontAnim) {
                    requestOption.dontAnimate()
                }

                // Non-measurable views load at original size at once; measurable ones need a
                // non-zero width and height before the request is built.
                if (!measureble) {
                    val manager = GlideUtil.assertManager(image) ?: return@uiThread
                    val asBitmap = manager.asBitmap().apply(requestOption).load(srcPath)
                    // A solid colour background would show through the transparent corners left by
                    // the circle crop, so it is swapped for a transparent one; other background
                    // drawables are kept.
                    if (image.background is ColorDrawable) {
                        image.background = ColorDrawable(Color.TRANSPARENT)
                    }

                    asBitmap.run {
                        // deliver the request into the view on a later UI pass
                        task.doAsync(exceptionHandler = null, task = CircleViewAsync(dontAnim, this, image))
                    }

                } else {
                    // Width or height is still zero before the view has been laid out, for example
                    // when the task runs right after inflation.
                    if (image.width != 0 && image.height != 0) {
                        requestOption.override(image.width, image.height)
                        val manager = GlideUtil.assertManager(image) ?: return@uiThread
                        val asBitmap = manager.asBitmap().apply(requestOption).load(srcPath)
                        if (image.background is ColorDrawable) {
                            image.background = ColorDrawable(Color.TRANSPARENT)
                        }

                        // The doAsync and uiThread pair moves the into call to a later main-thread
                        // message instead of running it inside the current block.
                        task.doAsync {
                            uiThread {
                                try {
                                    asBitmap.run {
                                        // With dontAnim a custom ImageViewTarget sets the bitmap
                                        // directly in setResource; otherwise into(image) lets
                                        // Glide pick its default target for the view.
                                        if (dontAnim) {

                                            this.into(object : ImageViewTarget<Bitmap>(image) {
                                                override fun setResource(resource: Bitmap?) {
                                                    image.setImageBitmap(resource)
                                                }
                                            })
                                        } else {
                                            this.into(image)
                                        }
                                    }
                                } catch (e: Exception) {

                                }
                            }
                        }

                    } else {

                        // size is not known yet, wait for the first layout pass
                        image.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            // Runs after a layout pass, when width and height hold their laid-out
                            // values.
                            override fun onGlobalLayout() {
                                // Removing the listener first makes it fire once, so later layouts
                                // do not start further loads.
                                image.viewTreeObserver.removeOnGlobalLayoutListener(this)

                                doAsync {
                                    uiThread {
                                        // Example: a view laid out at 120 by 120 pixels gets a
                                        // 120x120 request instead of the original-size one set
                                        // earlier.
                                        requestOption.override(image.width, image.height)
                                        val manager = GlideUtil.assertManager(image) ?: return@uiThread
                                        val asBitmap = manager.asBitmap().apply(requestOption).load(srcPath)

                                        if (image.background is ColorDrawable) {
                                            image.background = ColorDrawable(Color.TRANSPARENT)
                                        }

                                        doAsync {
                                            uiThread {
                                                try {
                                                    asBitmap.run {
                                                        if (dontAnim) {
                                                            this.into(object : ImageViewTarget<Bitmap>(image) {
                                                                override fun setResource(resource: Bitmap?) {
                                                                    image.setImageBitmap(resource)
                                                                }
                                                            })

                                                        } else {
                                                            this.into(image)
                                                        }
                                                    }
                                                } catch (e: Exception) {

                                                }
                                            }
                                        }

                                    }
                                }

                            }
                        })
                    }
                }

            }
        }
    }
}
