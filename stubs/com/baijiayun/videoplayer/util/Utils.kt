// Stands in for the Baijiayun player SDK's com.baijiayun.videoplayer.util.Utils (not served): the screen width the app sizes the player by.
package com.baijiayun.videoplayer.util

import android.content.Context

object Utils {
    @JvmStatic
    fun getScreenWidthPixels(context: Context): Int = context.resources.displayMetrics.widthPixels
}
