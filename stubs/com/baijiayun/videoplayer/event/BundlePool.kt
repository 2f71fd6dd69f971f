// Stands in for the Baijiayun player SDK's com.baijiayun.videoplayer.event.BundlePool (not served): the event bundle the app sends to the player view.
package com.baijiayun.videoplayer.event

import android.os.Bundle

object BundlePool {
    @JvmStatic
    fun obtain(value: Boolean): Bundle = Bundle().apply { putBoolean("bool_data", value) }
}
