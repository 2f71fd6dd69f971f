/*
 * Wraps the current user's statistics and a list of statistics entries in a BaseStruct response.
 */
package com.dravirex.communication.response

import com.google.gson.annotations.SerializedName
import com.dravirex.base.entity.BaseStruct

/**
 * myQuestionStatistical may be null, but the list is typed non-null.
 */
data class QuestionStatisticalResp(@SerializedName("myQuestionStatistical") val myQuestionStatistical: MyQuestionStatistical?,
                                   @SerializedName("questionStatisticalList") val questionStatisticalList: MutableList<QuestionStatistical>) : BaseStruct<QuestionStatisticalResp>()
