package com.galvebex.baselibrary.views.keyboard.util

import android.content.Context

object StatusBarHeightUtil {

    private var statusBarHeight = 0

    /**
     * The height in pixels of the system status bar, read once from the system dimension and
     * then kept.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // Zero means not yet read; if the identifier is missing or the size is zero, the lookup
        // runs again on every call.
        if (statusBarHeight == 0) {
            val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (id > 0) {
                statusBarHeight = context.resources.getDimensionPixelSize(id)
            }
        }
        return statusBarHeight
    }
}
