// Stands in for the Baijiayun player UI's com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig (not served): the viewer the app passes to playback.
package com.baijiayun.videoplayer.ui.bean

class VideoPlayerConfig(val userName: String?, val userId: String?)
