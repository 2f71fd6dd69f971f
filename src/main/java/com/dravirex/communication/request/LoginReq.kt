/*
 * Holds a login request for a mobile number and login type; verify code, openid and password are
 * optional and default to null.
 */
package com.dravirex.communication.request

import com.dravirex.base.entity.MultipartBean

data class LoginReq(val mobile: String,
                    val loginType: Int,
                    val verifyCode: String? = null,
                    val openid: String? = null,
                    val password: String? = null) : MultipartBean()
