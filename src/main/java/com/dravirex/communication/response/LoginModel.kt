package com.dravirex.communication.response

import com.dravirex.base.entity.BaseStruct

/**
 * @description ：登录返回类
 */
data class LoginModel(
        val token: String,
        val mobile: String,
        val openid: String? = null,
        val setPassword: Int,
        var customerId: Long
) : BaseStruct<LoginModel>() {

    // 额外的用户信息，不参与数据类的比较
    var extraInfo: MineInfoResp? = null

    //顶部专业Id
    var questionBankId: Long = 0
}
