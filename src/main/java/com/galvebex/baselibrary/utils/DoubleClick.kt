package com.galvebex.baselibrary.utils

import android.os.SystemClock

private const val DOUBLE_CLICK_INTERVAL = 500L
private var lastClickTime = -DOUBLE_CLICK_INTERVAL

/**
 * True when this click comes within 500 ms of the last accepted click (app-wide); a rejected click
 * does not restart the window.
 */
fun Any.isDoubleClick(): Boolean {
    val now = SystemClock.elapsedRealtime()
    if (now - lastClickTime < DOUBLE_CLICK_INTERVAL) return true
    lastClickTime = now
    return false
}
