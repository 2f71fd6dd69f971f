package com.dravirex.communication.request

import com.dravirex.base.entity.MultipartBean

/**
 * 微信绑定手机
 */

data class WechatBindReq(
    val mobile: String,
    val verifyCode: String,
    val openid: String,
    val unionid: String,
    val headImg: String
) : MultipartBean()
