package com.dravirex.communication.response

import com.dravirex.base.entity.BaseStruct

/**
 * 课程资料返回实体类
 */
data class MaterialResp(
    val dataList: List<MaterialBody>
) : BaseStruct<MaterialResp>()
