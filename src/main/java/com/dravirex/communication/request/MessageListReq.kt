/*
 * Describes a message list query whose fields are all optional and null by default; the controller
 * is handed to the MultipartBean constructor.
 */
package com.dravirex.communication.request

import com.dravirex.base.RefreshController
import com.dravirex.base.entity.MultipartBean

data class MessageListReq(val customerId: Long? = null,
                          val messageId: String? = null,
                          val msgTypeId: String? = null,
                          val controller: RefreshController? = null) : MultipartBean(controller)
