/*
 * Gates logging on a single process-wide flag: every call checks isDebug in the companion object
 * and forwards to android.util.Log only when it is true. The one-argument overloads log under this
 * class's simple name as tag, while the two-argument overloads take the caller's tag. Because the
 * flag starts false, nothing is logged until setDebug(true) is called.
 */
package com.dravirex.utils

import android.content.Context
import android.util.Log

/*
 *  日志输出类
 */
class LogUtil {
    val context: Context

    private constructor(context: Context) {
        this.context = context
    }

    companion object {
        /**
         * Resolves to "LogUtil", the tag shared by every one-argument overload.
         */
        private val TAG = LogUtil::class.java.simpleName

        /**
         * Held in the companion, so a single setDebug call switches logging for all callers at
         * once.
         */
        private var isDebug = false

        fun isDebug(): Boolean {
            return isDebug
        }

        fun setDebug(debug: Boolean) {
            isDebug = debug
        }

        fun i(msg: String) {
            if (isDebug) {
                Log.i(TAG, msg)
            }
        }

        fun d(msg: String) {
            if (isDebug) {
                Log.d(TAG, msg)
            }
        }

        fun e(msg: String) {
            if (isDebug) {
                Log.e(TAG, msg)
            }
        }

        fun v(msg: String) {
            if (isDebug) {
                Log.v(TAG, msg)
            }
        }

        fun i(tag: String, msg: String) {
            if (isDebug) {
                Log.i(tag, msg)
            }
        }

        fun d(tag: String, msg: String) {
            if (isDebug) {
                Log.d(tag, msg)
            }
        }

        fun e(tag: String, msg: String) {
            if (isDebug) {
                Log.e(tag, msg)
            }
        }

        fun v(tag: String, msg: String) {
            if (isDebug) {
                Log.v(tag, msg)
            }
        }
    }

}
