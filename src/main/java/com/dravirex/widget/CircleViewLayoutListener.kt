/*
 * Holds back the circular load until the ImageView has been laid out, then starts the layout path
 * in the background.
 */
package com.dravirex.widget

import android.view.ViewTreeObserver
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import org.jetbrains.anko.doAsync

class CircleViewLayoutListener(
	private val image: ImageView,
	private val requestOptions: RequestOptions,
	private val srcPath: String,
	private val dontAnim: Boolean): ViewTreeObserver.OnGlobalLayoutListener
{
	override fun onGlobalLayout() {
		// The listener removes itself first so the load starts once, not on every later layout
		// pass.
		image.viewTreeObserver.removeOnGlobalLayoutListener(this)
		this.doAsync(task = CircleViewLayoutAsync(requestOptions, image, srcPath, dontAnim))
	}
}
