/*
 * Runs the optional completion callback on the UI thread and does nothing more when completeBlock
 * is null.
 */
package com.dravirex.widget

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class GifLoadFailedBlock(private val completeBlock: (() -> Unit)?) : (AnkoAsyncContext<GifRepeatListener>) -> Unit {

    override fun invoke(context: AnkoAsyncContext<GifRepeatListener>) {
        context.run {
            uiThread { completeBlock?.invoke() }
        }
    }
}
