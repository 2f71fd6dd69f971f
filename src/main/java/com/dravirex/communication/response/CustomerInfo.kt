/*
 * Carries a customer's profile in a response; only isVideoAuto can be reassigned after
 * construction.
 */
package com.dravirex.communication.response

import com.dravirex.base.entity.BaseBody

data class CustomerInfo(
        val customerId: Long,
        val customerName: String,
        val headImg: String,
        var isVideoAuto: Int,
        val studyCount: Int) : BaseBody() {
}
