// Stands in for the Baijiayun player UI's com.baijiayun.videoplayer.ui.playback.PBRoomUI (not served; the playback service is not rebuilt): entering a playback is accepted and does nothing but keep what it was handed last.
package com.baijiayun.videoplayer.ui.playback

import android.content.Context
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig

object PBRoomUI {
    interface OnEnterPBRoomFailedListener

    /** The room id, token and viewer of the last playback entered. */
    var entered: Triple<String?, String?, VideoPlayerConfig?>? = null
        private set

    @JvmStatic
    fun enterPBRoom(
        context: Context?,
        roomId: String?,
        token: String?,
        sessionId: String?,
        config: VideoPlayerConfig?,
        listener: OnEnterPBRoomFailedListener?
    ) {
        // Drops sessionId and the listener, so a failed entry is never reported here, unlike the
        // SDK.
        entered = Triple(roomId, token, config)
    }
}
