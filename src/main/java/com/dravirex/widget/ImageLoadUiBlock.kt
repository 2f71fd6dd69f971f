/*
 * Loads srcPath as a full-size ARGB_8888 bitmap, caching all on disk, into the view.
 * CallbackBitmapTarget reports states to block: 0 on start, 1 on failure, 2 once shown.
 */
package com.dravirex.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

/**
 * 可携带前置颜色的请求
 */
class ImageLoadUiBlock(
    private val image: ImageView?,
    private val srcPath: String,
    private val block: (loadState: Int) -> Unit
) : (GlideUtil) -> Unit {

    override fun invoke(util: GlideUtil) {
        if (null == image) return
        val options = RequestOptions()
            .format(DecodeFormat.PREFER_ARGB_8888)
            .override(Target.SIZE_ORIGINAL)
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
        options.fallback(ColorDrawable(Color.parseColor("#DFDFDF")))
        // Returns without loading, and without touching the background, when assertManager gives
        // null.
        val builder = GlideUtil.assertManager(image)
            ?.asBitmap()
            ?.apply(options)
            ?.load(srcPath) ?: return
        // Only a plain colour background is cleared to transparent before the load; any other
        // background stays.
        if ((image.background as? ColorDrawable) != null)
            image.background = ColorDrawable(Color.TRANSPARENT)
        builder.into(CallbackBitmapTarget(block, image))    // 加载状态回调
    }

}
