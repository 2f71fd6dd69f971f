// Stands in for the Baijiayun player SDK's com.baijiayun.videoplayer.VideoPlayerFactory (not served): the builder accepts its settings and builds a player that plays nothing.
package com.baijiayun.videoplayer

import android.content.Context
import androidx.lifecycle.Lifecycle

class VideoPlayerFactory {
    class Builder {
        /**
         * Each setter ignores its value, where the SDK's builder applies them to the player it
         * builds.
         */
        fun setSupportBackgroundAudio(support: Boolean) = this
        fun setSupportLooping(support: Boolean) = this
        fun setSupportBreakPointPlay(support: Boolean, context: Context?) = this
        fun setLifecycle(lifecycle: Lifecycle?) = this
        fun build(): IBJYVideoPlayer = object : IBJYVideoPlayer {}
    }
}
