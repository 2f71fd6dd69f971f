package com.galvebex.baselibrary.utils

/**
 * Screen size in pixels, from the app context's display metrics.
 */
object ScreenUtils {
    fun getScreenWidth(): Int = Utils.getContext().resources.displayMetrics.widthPixels

    fun getScreenHeight(): Int = Utils.getContext().resources.displayMetrics.heightPixels
}
