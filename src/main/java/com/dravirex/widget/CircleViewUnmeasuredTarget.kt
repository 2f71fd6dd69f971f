package com.dravirex.widget

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

// Sets the bitmap directly, without a transition
class CircleViewUnmeasuredTarget(private val image: ImageView) : ImageViewTarget<Bitmap>(image) {
	/**
	 * Overrides the transition path so the bitmap is applied as soon as it arrives.
	 */
	override fun setResource(resource: Bitmap?) {
		// No fade runs here even when Glide has one, and a null bitmap clears the image.
		image.setImageBitmap(resource)
	}
}
