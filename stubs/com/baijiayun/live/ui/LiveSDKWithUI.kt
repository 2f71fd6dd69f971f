// Stands in for the Baijiayun live UI SDK's com.baijiayun.live.ui.LiveSDKWithUI (not served; the live service is not rebuilt): entering a room is accepted and does nothing but keep the last model it was handed.
package com.baijiayun.live.ui

import android.content.Context
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel

object LiveSDKWithUI {
    /** The model of the last room entered. */
    var entered: LPJoinCodeEnterRoomModel? = null
        private set

    fun interface LPRoomExitListener {
        fun onRoomExit(context: Context?, callback: LPRoomExitCallback)
    }

    interface LPRoomExitCallback {
        fun exit()
    }

    /**
     * Ignores the listener, so onRoomExit never runs here, while the SDK calls it when a room is
     * left.
     */
    @JvmStatic
    fun setRoomExitListener(listener: LPRoomExitListener?) {
    }

    @JvmStatic
    fun enterRoom(context: Context?, model: LPJoinCodeEnterRoomModel?) {
        entered = model
    }
}
