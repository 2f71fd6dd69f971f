/*
 * Carries a list of Advertising items as a BaseStruct response.
 */
package com.dravirex.communication.response

import com.dravirex.base.entity.BaseStruct

data class TopImageResp(
	val topImageList: List<Advertising>) : BaseStruct<TopImageResp>()
