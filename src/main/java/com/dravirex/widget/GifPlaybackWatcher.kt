package com.dravirex.widget

import com.bumptech.glide.load.resource.gif.GifDrawable
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class GifPlaybackWatcher(private val resource: GifDrawable?, private val firstSkip: Ref.BooleanRef, private val completeBlock: (() -> Unit)?) : (AnkoAsyncContext<GifRepeatListener>) -> Unit {

    /**
     * Busy-waits on the calling thread. It finishes at once when resource is null, otherwise only
     * after isRunning has been seen true and then false.
     */
    override fun invoke(context: AnkoAsyncContext<GifRepeatListener>) {
        // Poll until the GIF has started and then stopped running
        while (true) {
            val drawable = resource
            if (drawable == null) {
                context.uiThread { completeBlock?.invoke() }
                break
            }
            // firstSkip is shared through a Ref, so a true value already set elsewhere means only
            // the stop still has to be seen.
            if (drawable.isRunning) firstSkip.element = true
            if (!firstSkip.element || drawable.isRunning) continue
            context.uiThread { completeBlock?.invoke() }
            break
        }
    }
}
