package com.dravirex.widget

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import org.jetbrains.anko.doAsync

/**
 * The listener of GlideUtil.repeatBlock: plays the GIF [repeat] times and runs [completeBlock] on
 * the UI thread once it has stopped, or at once when the load fails.
 */
internal class GifRepeatListener(private val repeat: Int, private val completeBlock: (() -> Unit)?) : RequestListener<GifDrawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
        doAsync(task = GifLoadFailedBlock(completeBlock))
        // false lets Glide go on with its own failure handling on the target.
        return false
    }

    override fun onResourceReady(resource: GifDrawable?, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // The count of plays, for example 3 plays the GIF three times. A null resource skips this,
        // and the watcher finishes at once.
        resource?.setLoopCount(repeat)
        // The watcher waits until the GIF has been seen running and then stopped.
        doAsync(task = GifPlaybackWatcher(resource, completeBlock))
        // false lets Glide set the drawable on the target as usual, which starts playback.
        return false
    }
}
