/*
 * Holds the customer id, verify code and new password for a password change request.
 */
package com.dravirex.communication.request

import com.dravirex.base.entity.MultipartBean

data class ChangePwdReq(val customerId: Long,
                        val verifyCode: String,
                        val newPassword: String) : MultipartBean()
