/*
 * Describes a leaderboard query by type and property; the nullable controller is passed straight
 * to the MultipartBean constructor.
 */
package com.dravirex.communication.request

import com.dravirex.base.RefreshController
import com.dravirex.base.entity.MultipartBean
import com.dravirex.base.ext.makeCustomerIdOrNull

data class LeaderBoardReq(val type: Int,
                          val property: String,
                          val customerId: Long = makeCustomerIdOrNull() ?: 0,
                          val controller: RefreshController?) : MultipartBean(controller)
