// Stands in for the Baijiayun live SDK's com.baijiayun.livecore.LiveSDK (not served): the environment prefix the app writes.
package com.baijiayun.livecore

object LiveSDK {
    @JvmField var customEnvironmentPrefix: String = ""
}
