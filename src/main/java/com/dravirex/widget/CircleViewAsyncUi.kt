/*
 * Main-thread end of the already-sized path: it starts the prepared Glide request, and any
 * exception thrown by into() is swallowed.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import org.jetbrains.anko.AnkoAsyncContext

internal class CircleViewAsyncUi(
	private val dontAnim: Boolean,
	private val glide: RequestBuilder<Bitmap>,
	private val image: ImageView)
	: (AnkoAsyncContext<GlideUtil>) -> Unit {
	override fun invoke(it: AnkoAsyncContext<GlideUtil>) {
		try
		{
			// dontAnim picks the target that sets the bitmap with no transition.
			if(dontAnim)
			{
				glide.into(CircleViewAsyncTarget(image))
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
