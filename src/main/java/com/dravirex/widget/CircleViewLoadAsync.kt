/*
 * Entry step of the circular load chain: under doAsync with a GlideUtil receiver, it posts
 * CircleViewLoad to the main thread and passes this async context along for the later background
 * steps.
 */
package com.dravirex.widget

import android.widget.ImageView
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class CircleViewLoadAsync(
	private val image: ImageView?,
	private val dontAnim: Boolean,
	private val withWhiteBorder: Boolean,
	private val borderWidth: Int,
	private val placeHolder: Int?,
	private val measurable: Boolean,
	private val srcPath: String): (AnkoAsyncContext<GlideUtil>) -> Unit
{
	override fun invoke(context: AnkoAsyncContext<GlideUtil>) {
		context.uiThread(CircleViewLoad(image, dontAnim, withWhiteBorder, borderWidth, placeHolder, measurable, srcPath, context))
	}
}
