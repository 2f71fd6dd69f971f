package com.dravirex.communication.response

import com.dravirex.base.entity.BaseStruct

/**
 * 在修科目返回实体类
 */
data class MajorSubjectsResp(
    val majorList: ArrayList<MajorSubjectBody>
) : BaseStruct<MajorSubjectsResp>()
