package com.dravirex.widget

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * Runs completeBlock on the UI thread once a load fails; a null block does nothing.
 */
internal class GlideUtilRepeatBlock1OnLoadFailed1(private val completeBlock: (() -> Unit)?) : (AnkoAsyncContext<GlideUtilRepeatBlock1>) -> Unit {

    override fun invoke(p1: AnkoAsyncContext<GlideUtilRepeatBlock1>) {
        p1.run {
            uiThread { completeBlock?.invoke() }
        }
    }
}
