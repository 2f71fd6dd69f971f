/*
 * Carries two CCQuestionChapterInfo lists as a BaseStruct response.
 */
package com.dravirex.communication.response

import com.google.gson.annotations.SerializedName
import com.dravirex.base.entity.BaseStruct

/**
 * Both lists are MutableList, so holders can edit them in place.
 */
data class ChooseCourseResp(
    @SerializedName("questionChapterInfoList")
    val questionChapterInfoList: MutableList<CCQuestionChapterInfo>,
    @SerializedName("publicCourseList")
    val publicCourseList: MutableList<CCQuestionChapterInfo>
) : BaseStruct<ChooseCourseResp>()
