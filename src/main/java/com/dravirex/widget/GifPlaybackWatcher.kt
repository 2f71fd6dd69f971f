/*
 * Polls a GIF drawable in a loop on a worker until it has run and then stopped, then calls the
 * optional completion callback on the UI thread.
 */
package com.dravirex.widget

import com.bumptech.glide.load.resource.gif.GifDrawable
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class GifPlaybackWatcher(private val resource: GifDrawable?, private val completeBlock: (() -> Unit)?) : (AnkoAsyncContext<GifRepeatListener>) -> Unit {

    /**
     * Stays true once running is observed, so a stop only counts after a start.
     */
    private var seenRunning = false

    override fun invoke(context: AnkoAsyncContext<GifRepeatListener>) {
        // Poll until the GIF has started and then stopped running
        while (true) {
            val drawable = resource
            // A null drawable completes at once.
            if (drawable == null) {
                context.uiThread { completeBlock?.invoke() }
                break
            }
            if (drawable.isRunning) seenRunning = true
            if (!seenRunning || drawable.isRunning) continue
            context.uiThread { completeBlock?.invoke() }
            break
        }
    }
}
