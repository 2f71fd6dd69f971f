package com.galvebex.baselibrary.utils

import android.util.Log

/**
 * Debug output to logcat.
 */
object Debuger {
    private const val TAG = "Debuger"

    fun print(msg: String?) {
        Log.d(TAG, msg.toString())
    }

    fun print(tag: String?, msg: String?) {
        Log.d(tag ?: TAG, msg.toString())
    }

    fun print(tag: String?, msg: String?, t: Throwable?) {
        Log.d(tag ?: TAG, msg.toString(), t)
    }
}
