package com.dravirex.communication.response

import com.dravirex.base.entity.BaseStruct

/**
 * @description ：启动页广告返回值
 */
data class LaunchScreenResp(
        val versionInfo: VersionInfo,
        val launchScreen: List<LaunchScreen>
) : BaseStruct<LaunchScreenResp>()
