package com.dravirex.communication.response

import com.google.gson.annotations.SerializedName
import com.dravirex.base.entity.BaseStruct

/**
 * 提交试卷返回信息
 */
data class QuestionProgressResp(
    @SerializedName("imgList") val imgList: List<String>,//发起截图的图片列表
    @SerializedName("questionTypeList") val questionTypeList: List<QuestionType>,//发起截图类型
) : BaseStruct<QuestionProgressResp>()
