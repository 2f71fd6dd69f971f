/*
 * Main-thread step that builds the circle-crop Glide options and picks one of three load paths.
 * With measurable false, it loads at the original size through the unmeasured path. With a
 * measured view whose width or height is 0, it waits for layout through CircleViewLayoutListener.
 * Otherwise it uses the view's current size through CircleViewAsync. Each path ends in a separate
 * background step followed by a main-thread into() call.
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
import com.galvebex.baselibrary.views.glide.GlideWhiteCircleTransform
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync

internal class CircleViewLoad(
	private val image: ImageView?,
	private val dontAnim: Boolean,
	private val withWhiteBorder: Boolean,
	private val borderWidth: Int,
	private val placeHolder: Int?,
	private val measurable: Boolean,
	private val srcPath: String,
	private val asyncContext: AnkoAsyncContext<GlideUtil>): (GlideUtil) -> Unit
{
	override fun invoke(it: GlideUtil) {
		// A null view ends the load with nothing requested.
		image ?: return
		val options = RequestOptions()
			.format(DecodeFormat.PREFER_ARGB_8888)
			.override(Target.SIZE_ORIGINAL)
		options.diskCacheStrategy(DiskCacheStrategy.ALL)
		options.circleCrop()
		if(dontAnim)
		{
			options.dontAnimate()
		}
		if(withWhiteBorder)
		{
			options.transform(GlideWhiteCircleTransform(image.context, borderWidth, Color.WHITE))
		}
		// A resource id of 0 is treated like null, meaning no placeholder.
		if(placeHolder != null && placeHolder != 0)
		{
			options.placeholder(placeHolder)
		}
		if(!measurable)
		{
			val manager = GlideUtil.assertManager(image) ?: return
			val builder = manager.asBitmap()
			builder.transform(CenterCrop())
			val glide = builder.apply(options).load(srcPath)
			// Only a solid ColorDrawable is swapped for a transparent one, so the colour does not
			// show through the corners the circle crop leaves; other backgrounds stay.
			if(image.background is ColorDrawable)
			{
				image.background = ColorDrawable(Color.TRANSPARENT)
			}
			asyncContext.doAsync(task = CircleViewUnmeasuredAsync(dontAnim, glide, image))
		}
		else if(image.width == 0 || image.height == 0)
		{
			// Size not known yet: load once the view has been laid out
			image.viewTreeObserver.addOnGlobalLayoutListener(CircleViewLayoutListener(image, options, srcPath, dontAnim))
		}
		else
		{
			// This replaces the SIZE_ORIGINAL override: a 120x80 view requests a 120x80 bitmap.
			options.override(image.width, image.height)
			val manager = GlideUtil.assertManager(image) ?: return
			val builder = manager.asBitmap()
			builder.transform(CenterCrop())
			val glide = builder.apply(options).load(srcPath)
			if(image.background is ColorDrawable)
			{
				image.background = ColorDrawable(Color.TRANSPARENT)
			}
			asyncContext.doAsync(task = CircleViewAsync(dontAnim, glide, image))
		}
	}
}
