/*
 * Background step after the first layout: it only posts CircleViewLayoutLoad to the main thread
 * and hands over this async context, which CircleViewLayoutLoad uses to launch the next doAsync.
 */
package com.dravirex.widget

import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class CircleViewLayoutAsync(
	private val requestOptions: RequestOptions,
	private val image: ImageView,
	private val srcPath: String,
	private val dontAnim: Boolean): (AnkoAsyncContext<CircleViewLayoutListener>) -> Unit
{
	override fun invoke(context: AnkoAsyncContext<CircleViewLayoutListener>) {
		context.uiThread(CircleViewLayoutLoad(requestOptions, image, srcPath, context, dontAnim))
	}
}
