// Stands in for the Baijiayun player UI's com.baijiayun.videoplayer.ui.widget.BJYVideoView (not served; the playback service is not rebuilt): a view that accepts the player calls and shows nothing.
package com.baijiayun.videoplayer.ui.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import com.baijiayun.videoplayer.IBJYVideoPlayer

class BJYVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun interface IComponentEventListener {
        fun onReceiveEvent(eventType: Int, bundle: Bundle?)
    }

    fun initPlayer(player: IBJYVideoPlayer?) {}
    /**
     * Never calls the listener, while the SDK's view reports player events through it.
     */
    fun setComponentEventListener(listener: IComponentEventListener?) {}
    fun setUserInfo(userName: String?, userId: String?) {}
    fun setupOnlineVideoWithId(videoId: Long, token: String?) {}
    fun sendCustomEvent(eventType: Int, bundle: Bundle?) {}
    fun onDestroy() {}
}
