/*
 * Background step of the path used when measurable is false: it only posts CircleViewUnmeasuredUi
 * to the main thread, where Glide's into() must be called.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class CircleViewUnmeasuredAsync(
	private val dontAnim: Boolean,
	private val glide: RequestBuilder<Bitmap>,
	private val image: ImageView): (AnkoAsyncContext<AnkoAsyncContext<GlideUtil>>) -> Unit
{
	override fun invoke(context: AnkoAsyncContext<AnkoAsyncContext<GlideUtil>>) {
		context.uiThread(CircleViewUnmeasuredUi(dontAnim, glide, image))
	}
}
