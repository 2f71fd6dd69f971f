package com.dravirex.communication.response

import com.dravirex.base.entity.BaseBody

/**
 * 消息更新信息实体类
 */
data class MessageBody(
    val customerMsgId: Long,
    val messageId: String,
    val customerId: Long,
    val messageTitle: String,
    val messageLink: String,
    val messageTypeName: String,
    val messageTypeId: Int,
    val messageMiniImg: String,
    val messageContentImg: String,
    var customerMsgContent: String,
    val messageSendTime: String,
    val liveAccessCode: String,
    val scheduleId: String,
    var customerMsgStatus: Int
) : BaseBody()
