/*
 * Checks whether the calling thread owns the main looper and logs the answer with an optional tag.
 */
package com.galvebex.baselibrary.utils

import android.os.Looper

/**
 * 判断是否主线程
 */
fun Any.isMainThread(tag: String? = ""): Boolean {
    val flag = Looper.getMainLooper() == Looper.myLooper()
    Debuger.print("${tag?:""}当前线程是" + (if (flag) "主" else "子") + "线程")
    return flag
}
