/*
 * Holds app-wide constants and picks the API root and the resource root once, when the object is
 * first accessed. The init block checks the dravirex.backend system property first. Without it,
 * debug builds use the UAT or local pair depending on useUat, and release builds use the release
 * pair.
 */
package com.dravirex

import java.net.InetSocketAddress
import java.net.Proxy

object Constant {
    //  测试地址
    const val DEBUG_BASE_URL = "http://192.168.1.50:8089/"
    const val DEBUG_UAT_BASE_URL = "http://uat-shop.example/"

    //  资源地址
    const val DEBUG_RESOURCE_BASE_URL = "http://192.168.1.71:8888/"
    const val DEBUG_UAT_RESOURCE_BASE_URL = "http://uat-files.example/"

    //  正式地址
    const val RELEASE_BASE_URL = "https://mall.example/"
    const val RELEASE_RESOURCE_BASE_URL = "http://image.example/"

    //  自定义数据库相关
    const val dbVersion = 2
    const val dbName = "uooc+db1.0.0"

    //  SP IV/DES
    const val DES_KEY = "00000000"
    const val IV_KEY = "11111111"
    const val REVERSE = true

    //    协议地址
    const val PROTOCOL_ADDR = "http://learn.example/#/protocol"

    //    广播动作类名
    const val MESSAGE_RECEIVED_ACTION = "msgType"


    //  The backend replacement for runs and tests: system property dravirex.backend, e.g. "http://127.0.0.1:PORT/"
    val BACKEND: String? = System.getProperty("dravirex.backend")

    val BASE_URL: String  //  默认走正式环境
    val BASE_RESOURCE_URL: String  //  默认走正式环境
    /**
     * A compile-time constant, so the UAT branch in init can only be reached by changing this
     * value and rebuilding.
     */
    const val useUat: Boolean = false //  使用UAT环境
    val proxy = Proxy(
        Proxy.Type.HTTP,
        InetSocketAddress("192.168.52.60", 8888)
    )

    init {
        // Both roots get the same value, so API calls and resource loads go to a single server.
        if (BACKEND != null) {
            BASE_URL = BACKEND
            BASE_RESOURCE_URL = BACKEND
        } else if (BuildConfig.DEBUG) {
            if (useUat) {
                //  测试UAT地址
                BASE_URL = DEBUG_UAT_BASE_URL
                BASE_RESOURCE_URL = DEBUG_UAT_RESOURCE_BASE_URL
            } else {
                BASE_URL = DEBUG_BASE_URL
                BASE_RESOURCE_URL = DEBUG_RESOURCE_BASE_URL
            }
        } else {
            BASE_URL = RELEASE_BASE_URL
            BASE_RESOURCE_URL = RELEASE_RESOURCE_BASE_URL
        }
    }
}
