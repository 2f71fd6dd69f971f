package com.galvebex.baselibrary.utils

import android.util.Log

object LogUtils {
    private const val TAG = "LogUtils"

    /**
     * Logs the contents as one error line, separated by spaces.
     */
    fun e(vararg contents: Any?) {
        Log.e(TAG, contents.joinToString(" "))
    }
}
