/*
 * Plays an online video, identified by an id and a token, in a full-width view that switches
 * between portrait and landscape layouts. Callers go through enterRoom, which checks the id and
 * token and passes them as intent extras. onCreate builds the player, reads those extras back,
 * starts playback and reports a watch to LiveRoomController. Player component events drive
 * requestedOrientation. requestLayout resizes the view and passes the new state back to the player
 * as a custom event. isLand keeps the close button hidden in landscape and shown in portrait.
 */
package com.dravirex.mvp.controller.activity.live

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.baijiayun.videoplayer.VideoPlayerFactory
import com.baijiayun.videoplayer.event.BundlePool
import com.baijiayun.videoplayer.ui.activity.BaseActivity
import com.baijiayun.videoplayer.util.Utils
import com.dravirex.R
import com.dravirex.scheduler.DisposalApp
import kotlinx.android.synthetic.main.activity_player.*

class PlayerActivity : BaseActivity() {

    companion object {

        /**
         * Checks before launching. A non-positive id or an empty token reports a message to the
         * optional listener and returns without starting the activity. With no listener, the
         * failure is silent.
         */
        fun enterRoom(
                context: Context,
                videoId: Long,
                videoToken: String,
                onEnterRoomFailedListener: OnEnterRoomFailedListener? = null
        ) {
            if (videoId <= 0) {
                try {
                    onEnterRoomFailedListener?.onEnterRoomFailed("invalid video id")
                } catch (e: Exception) {
                    onEnterRoomFailedListener?.onEnterRoomFailed("invalid video id")

                }
                return
            }

            if (TextUtils.isEmpty(videoToken)) {
                onEnterRoomFailedListener?.onEnterRoomFailed("invalid video token")
                return
            }

            // These extra keys must match the ones onCreate reads back.
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra("video_id", videoId)
            intent.putExtra("video_token", videoToken)
            context.startActivity(intent)
        }

        /**
         * Receives the reason text when enterRoom rejects its input.
         */
        interface OnEnterRoomFailedListener {
            fun onEnterRoomFailed(msg: String)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_player)

        // The player loops, resumes from a saved break point using this activity as context, does
        // not keep audio playing in the background, and follows this activity's lifecycle.
        val builder = VideoPlayerFactory.Builder()
                .setSupportBackgroundAudio(false)
                .setSupportLooping(true)
                .setSupportBreakPointPlay(true, this)
                .setLifecycle(this.lifecycle)

        bjyvideoview.initPlayer(builder.build())
        bjyvideoview.setComponentEventListener { key, _ ->
            when (key) {
                -80007 -> {
                    // For key -80007, landscape first drops back to portrait and shows the close
                    // button. Only in portrait does it finish the activity.
                    if (isLandscape) {
                        isLand(false)
                        requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
                    } else {
                        finish()
                    }
                }
                -80006 -> {
                    // Key -80006 toggles the orientation. Portrait becomes landscape with close
                    // hidden, and landscape becomes portrait with close shown.
                    var orientation = SCREEN_ORIENTATION_PORTRAIT
                    if (isLandscape) {
                        isLand(false)
                    } else {
                        orientation = SCREEN_ORIENTATION_LANDSCAPE
                        isLand(true)
                    }
                    requestedOrientation = orientation
                }
            }
        }

        findViewById<View>(R.id.close)?.setOnClickListener {
            finish()
        }
        // Name and id go through string templates, so absent user data arrives as the text null
        // rather than failing.
        val customerInfo = DisposalApp.getApp()?.currentUser?.extraInfo?.customerInfo
        this.bjyvideoview.setUserInfo("${customerInfo?.customerName}", "${customerInfo?.customerId}")

        // A missing id reads as 0, and a missing token becomes the text null through the template
        // below.
        val videoId = intent.getLongExtra("video_id", 0)
        val videoToken = intent.getStringExtra("video_token")
        bjyvideoview.setupOnlineVideoWithId(videoId, "$videoToken")

        // Reports the video id to LiveRoomController.sendWatch each time onCreate runs.
        LiveRoomController.sendWatch(videoId.toString(), 1)

        // Starts with the close button shown.
        isLand(false)
    }


    // true hides the close button and false shows it. Does nothing if the layout has no view with
    // that id.
    fun isLand(isLand:Boolean){
        if (isLand){
            findViewById<View>(R.id.close)?.let {
                it.visibility = View.GONE
            }
        }else{
            findViewById<View>(R.id.close)?.let {
                it.visibility = View.VISIBLE
            }
        }
    }
    /**
     *  这里可以先 setContentView 然后获取容器 再重新设置容器的大小来显示播放画面
     */
    override fun requestLayout(isLandscape: Boolean) {
        // Landscape fills the parent. Portrait uses the full screen width and a 16:9 height with
        // integer division, e.g. 1080 px wide gives 1080*9/16 = 607 px. The cast requires the
        // video view to sit in a LinearLayout.
        super.requestLayout(isLandscape)
        with(bjyvideoview) {
            val params = layoutParams as LinearLayout.LayoutParams
            if (isLandscape) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                params.width = Utils.getScreenWidthPixels(this@PlayerActivity)
                params.height = params.width * 9 / 16
            }
            layoutParams = params
        }

        // Passes the new orientation to the player's components as custom event -80006, with the
        // flag in a pooled bundle.
        bjyvideoview.sendCustomEvent(-80006, BundlePool.obtain(isLandscape))

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player after the base class teardown.
        bjyvideoview.onDestroy()
    }

}
