package com.galvebex.baselibrary.schedule

import android.view.View
import androidx.annotation.IdRes
import com.galvebex.baselibrary.schedule.rxlifecycle2.components.support.RxFragment

/**
 * Base of the app's fragments: an RxFragment with refresh hooks for its host.
 */
abstract class BaseRxFragmentHost : RxFragment() {
    /**
     * Asks the fragment to redraw its content.
     */
    abstract fun postInvalidate()

    /**
     * Tells the fragment that the network state changed.
     */
    abstract fun networkChange()

    /**
     * findViewById that lets the caller choose a nullable type; null when there is no such view.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> View.findViewByIdEx(@IdRes id: Int): T = findViewById<View>(id) as T
}
