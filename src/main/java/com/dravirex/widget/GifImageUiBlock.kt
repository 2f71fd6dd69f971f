/*
 * Builds a Glide GIF request for the animRes resource on the UI thread: full size, ARGB_8888, no
 * disk cache, and circle-cropped when asked. It then hands the builder and view to a
 * GifImageLoadTask through doAsync.
 */
package com.dravirex.widget

import android.widget.ImageView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync

/**
 * gif图片加载回调
 */
class GifImageUiBlock(
    private val image: ImageView?,
    private val circleCrop: Boolean,
    private val animRes: Int,
    private val repeat: Int,
    private val completeBlock: () -> Unit,
    private val asyncContext: AnkoAsyncContext<GlideUtil>
) : (GlideUtil) -> Unit {

    override fun invoke(util: GlideUtil) {
        if (null == image) return
        val options = RequestOptions()
            .format(DecodeFormat.PREFER_ARGB_8888)
            .override(Target.SIZE_ORIGINAL)
        options.diskCacheStrategy(DiskCacheStrategy.NONE)
        if (circleCrop) options.circleCrop()

        // A null manager from assertManager ends the call with nothing loaded.
        val manager = GlideUtil.assertManager(image) ?: return
        val builder = manager.asGif()
            .apply(options)
            .load(animRes)
        // With repeat 0 the builder is not passed to repeatBlock and completeBlock is not
        // attached; any other count goes to GlideUtil.repeatBlock.
        if (repeat != 0)
            GlideUtil.repeatBlock(builder, repeat, completeBlock)
        // The request is only built here; it is handed to a GifImageLoadTask through doAsync.
        asyncContext.doAsync(task = GifImageLoadTask(builder, image))
    }
}
