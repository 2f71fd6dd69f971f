/*
 * Second background hop of the layout path: it takes the request CircleViewLayoutLoad built and
 * posts CircleViewLayoutUi to the main thread, where Glide's into() must run.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class CircleViewLayoutBg(
	private val dontAnim: Boolean,
	private val glide: RequestBuilder<Bitmap>,
	private val image: ImageView): (AnkoAsyncContext<AnkoAsyncContext<CircleViewLayoutListener>>) -> Unit
{
	override fun invoke(context: AnkoAsyncContext<AnkoAsyncContext<CircleViewLayoutListener>>) {
		context.uiThread(CircleViewLayoutUi(dontAnim, glide, image))
	}
}
