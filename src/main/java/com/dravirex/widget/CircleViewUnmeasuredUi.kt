/*
 * Main-thread end of the unmeasured path: it starts the original-size Glide request into the
 * ImageView, through the no-transition target when dontAnim is set, and swallows any exception
 * from into().
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import org.jetbrains.anko.AnkoAsyncContext

internal class CircleViewUnmeasuredUi(
	private val dontAnim: Boolean,
	private val glide: RequestBuilder<Bitmap>,
	private val image: ImageView)
	: (AnkoAsyncContext<GlideUtil>) -> Unit {
	override fun invoke(it: AnkoAsyncContext<GlideUtil>) {
		try
		{
			if(dontAnim)
			{
				glide.into(CircleViewUnmeasuredTarget(image))
			}
			else
			{
				glide.into(image)
			}
		}
		catch(ignore: Exception)
		{}
	}
}
