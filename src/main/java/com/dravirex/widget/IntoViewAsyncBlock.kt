/*
 * Loads the image at srcPath into an ImageView as a Glide bitmap request, with all view work
 * posted to the UI thread of an Anko async context. One RequestOptions object is built first and
 * then changed in place, so every later step uses the same settings. The request size is picked in
 * one of three ways: the original image size when measureble is false, the view's current size, or
 * the view's size after the next layout pass when width or height is still zero. Each branch then
 * shows the bitmap directly, through an ImageViewTarget when dontAnim is set, or as a
 * RoundedBitmapDrawable when radius is positive.
 */
package com.dravirex.widget

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Used as a function value so that it can be passed to Anko's doAsync with a GlideUtil receiver; a
 * null image makes the whole block do nothing.
 */
internal class IntoViewAsyncBlock(
	private val image: ImageView?,
	private val crop: Boolean,
	private val placeHolder: Int?,
	private val dontAnim: Boolean,
	private val measureble: Boolean,
	private val srcPath: String,
	private val radius: Float
) : (AnkoAsyncContext<GlideUtil>) -> Unit {
	/**
	 * The work runs inside uiThread, which Anko skips when the weakly held GlideUtil has already
	 * been collected.
	 */
	override fun invoke(asyncContext: AnkoAsyncContext<GlideUtil>) {
		asyncContext.uiThread {
			image?.apply {
				//初始化RequestOptions
				/**
				 * format(DecodeFormat.PREFER_ARGB_8888) Prefer the highest quality bitmap config (preferably ARGB_8888)
				 * override(Target.SIZE_ORIGINAL) Use the original dimensions of the image
				 */
				val options: RequestOptions =
					RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL)
				// Every later branch shares this options object, including centerCrop, placeholder
				// and dontAnimate, and the size override added further down.
				options.diskCacheStrategy(DiskCacheStrategy.ALL)
				if (crop) {
					options.centerCrop()
				}
				val holder = placeHolder
				// A null placeholder or one equal to Color.TRANSPARENT means none was given, so a
				// grey fallback drawable is used instead.
				if (holder != null && holder != Color.TRANSPARENT) {
					options.placeholder(holder)
					options.error(holder)
				} else {
					options.fallback(ColorDrawable(Color.parseColor("#DFDFDF")))
				}
				if (dontAnim) {
					options.dontAnimate()
				}
				//measureble时以View的宽高作为load的宽高，否则按原图尺寸加载
				if (!measureble) {
					// When assertManager yields null, the block returns and leaves the view as it
					// is.
					val manager = GlideUtil.assertManager(this) ?: return@uiThread
					val builder = manager.asBitmap().apply(options).load(srcPath)
					// Any solid colour background is replaced with a transparent one before the
					// load, so that colour does not show around the bitmap.
					if (background is ColorDrawable) {
						background = ColorDrawable(Color.TRANSPARENT)
					}
					if (radius <= 0) {
						// The into call goes through doAsync and back to uiThread, so it runs on a
						// later main-thread turn instead of at once.
						asyncContext.doAsync {
							uiThread {
								if (dontAnim) {
									// With dontAnim set, this target puts the bitmap on the view
									// directly; a null resource clears the image.
									builder.into(object : ImageViewTarget<Bitmap>(this@apply) {
										override fun setResource(resource: Bitmap?) {
											image.setImageBitmap(resource)
										}
									})
								} else {
									builder.into(this@apply)
								}
							}
						}
					} else {
						builder.into(object : BitmapImageViewTarget(this@apply) {
							override fun setResource(resource: Bitmap?) {
								doAsync {
									uiThread {
										val circularBitmapDrawable =
											RoundedBitmapDrawableFactory.create(resources, resource)
										// Radius is given in dp; for example, a radius of 8 on a
										// screen with density 2.0 gives a 16 px corner radius.
										circularBitmapDrawable.cornerRadius = this@apply.context.dip(radius).toFloat()
										image.setImageDrawable(circularBitmapDrawable)
									}
								}
							}
						})
					}
				} else if (width == 0 || height == 0) {
					//尚未测量，等布局完成后再按View的宽高加载
					viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
						override fun onGlobalLayout() {
							// Global layout fires many times, so the listener is removed first and
							// the load starts only once.
							viewTreeObserver.removeOnGlobalLayoutListener(this)
							// Width and height are read here, after layout; a 300 by 200 view
							// decodes the bitmap at 300 by 200.
							options.override(width, height)
							val manager = GlideUtil.assertManager(this@apply) ?: return
							val builder = manager.asBitmap().apply(options).load(srcPath)
							if (radius <= 0) {
								doAsync {
									uiThread {
										if (dontAnim) {
											builder.into(object : ImageViewTarget<Bitmap>(this@apply) {
												//ImageViewTarget要实现这个方法
												override fun setResource(resource: Bitmap?) {
													image.setImageBitmap(resource)
												}
											})
										} else {
											builder.into(this@apply)
										}
									}
								}
							} else {
								builder.into(object : BitmapImageViewTarget(this@apply) {
									override fun setResource(resource: Bitmap?) {
										//切回主线程设置圆角图片
										doAsync {
											uiThread {
												val circularBitmapDrawable =
													RoundedBitmapDrawableFactory.create(resources, resource)
												circularBitmapDrawable.cornerRadius = this@apply.context.dip(radius).toFloat()
												image.setImageDrawable(circularBitmapDrawable)
											}
										}
									}
								})
							}
						}
					})
				} else {
					options.override(width, height)
					val manager = GlideUtil.assertManager(this) ?: return@uiThread
					val builder = manager.asBitmap().apply(options).load(srcPath)
					if (background is ColorDrawable) {
						background = ColorDrawable(Color.TRANSPARENT)
					}
					if (radius <= 0) {
						asyncContext.doAsync {
							uiThread {
								if (dontAnim) {
									builder.into(object : ImageViewTarget<Bitmap>(this@apply) {
										override fun setResource(resource: Bitmap?) {
											image.setImageBitmap(resource)
										}
									})
								} else {
									builder.into(this@apply)
								}
							}
						}
					} else {
						builder.into(object : BitmapImageViewTarget(this@apply) {
							override fun setResource(resource: Bitmap?) {
								//切回主线程设置图片
								doAsync {
									uiThread {
										// Radius is always positive on this path, so crop alone
										// decides the result: a cropped image is shown as a plain
										// bitmap without rounded corners.
										if (radius > 0 && crop) {
											image.setImageBitmap(resource)
										} else {
											//不裁剪，固定圆角
											val circularBitmapDrawable =
												RoundedBitmapDrawableFactory.create(resources, resource)
											circularBitmapDrawable.cornerRadius = this@apply.context.dip(radius).toFloat()
											image.setImageDrawable(circularBitmapDrawable)
										}
									}
								}
							}
						})
					}
				}

			}
		}
	}
}
