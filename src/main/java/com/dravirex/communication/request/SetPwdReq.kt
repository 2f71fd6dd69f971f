/*
 * Pairs a mobile number with the password to set for it.
 */
package com.dravirex.communication.request

import com.dravirex.base.entity.MultipartBean

data class SetPwdReq(val mobile: String,
                     val password: String) : MultipartBean()
