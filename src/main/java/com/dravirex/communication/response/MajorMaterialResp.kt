package com.dravirex.communication.response

import com.dravirex.base.entity.BaseStruct

/**
 * @description ：学科大纲
 */
data class MajorMaterialResp(
        val majorList: List<MajorMaterialBody>
) : BaseStruct<MajorMaterialResp>()
