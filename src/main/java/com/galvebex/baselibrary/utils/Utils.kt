/*
 * Keeps one application Context in a static field, and init must run before getContext is used.
 */
package com.galvebex.baselibrary.utils

import android.content.Context
import java.util.Objects

class Utils private constructor() {
    init {
        throw UnsupportedOperationException("u can't instantiate me...")
    }

    companion object {
        private var context: Context? = null
        fun init(context: Context) {
            // Keeps the application context rather than the one passed in, so an activity is not
            // held.
            this.context = context.applicationContext
        }

        fun getContext(): Context {
            Objects.requireNonNull<Any>(context, "u should init first")
            return context!!
        }
    }
}
