/*
 * Holds three nullable strings (openId, unionId, wxName), each bound by Gson SerializedName to the
 * JSON key of the same name.
 */
package com.dravirex.communication.response

import com.google.gson.annotations.SerializedName
import com.dravirex.base.entity.BaseStruct

data class WechatQueryResp(
	@SerializedName("openId")
	val openId: String?,
	@SerializedName("unionId")
	val unionId: String?,
	@SerializedName("wxName")
	val wxName: String?
) : BaseStruct<WechatQueryResp>()
