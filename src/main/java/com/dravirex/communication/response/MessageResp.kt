package com.dravirex.communication.response

import com.dravirex.base.entity.BaseStruct

/**
 * 消息更新返回实体类
 */
data class MessageResp(
    val messageList: ArrayList<MessageBody>,
    val total: Int
) : BaseStruct<MessageResp>()
