// Stands in for the Baijiayun player SDK's com.baijiayun.videoplayer.IBJYVideoPlayer (not served): the player VideoPlayerFactory builds, which plays nothing.
package com.baijiayun.videoplayer

interface IBJYVideoPlayer
