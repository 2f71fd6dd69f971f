// Stands in for the Baijiayun player SDK's com.baijiayun.BJYPlayerSDK (not served; the live/playback service is not rebuilt): the settings the app writes.
package com.baijiayun

object BJYPlayerSDK {
    @JvmField var CUSTOM_DOMAIN: String = ""
    @JvmField var IS_DEVELOP_MODE: Boolean = false
}
