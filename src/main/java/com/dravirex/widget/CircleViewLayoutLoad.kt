/*
 * Main-thread step that runs after layout, when the view's size is known: it sizes and builds the
 * Glide request, clears a solid background, then moves to a background thread through
 * CircleViewLayoutBg.
 */
package com.dravirex.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync

internal class CircleViewLayoutLoad(
	private val requestOptions: RequestOptions,
	private val image: ImageView,
	private val srcPath: String,
	private val asyncContext: AnkoAsyncContext<CircleViewLayoutListener>,
	private val dontAnim: Boolean): (CircleViewLayoutListener) -> Unit
{
	override fun invoke(it: CircleViewLayoutListener) {
		// For example, a 96x96 view now reports 96 and 96 instead of the 0 that sent the load down
		// this path.
		requestOptions.override(image.width, image.height)
		// If GlideUtil.assertManager yields null, the load is abandoned.
		val glide = GlideUtil.assertManager(image)?.asBitmap()?.apply(requestOptions)?.load(srcPath) ?: return
		if(image.background is ColorDrawable)
		{
			image.background = ColorDrawable(Color.TRANSPARENT)
		}
		asyncContext.doAsync(task = CircleViewLayoutBg(dontAnim, glide, image))
	}
}
