/*
 * Carries question banks, chapter info and statistics from a response; fake() stores the first
 * bank's id on the current user and reports whether the bank list is empty.
 */
package com.dravirex.communication.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dravirex.base.entity.BaseStruct
import com.dravirex.scheduler.DisposalApp

data class MultipleHomeResp(
    @SerializedName("questionBankList") val questionBankList: List<QuestionBank>?,
    @SerializedName("questionChapterInfoList") val questionChapterInfoList: List<QuestionChapterInfo>,
    @SerializedName("questionStatistical") val questionStatistical: QuestionStatistical,
    @Expose var fake: Boolean = false
) : BaseStruct<MultipleHomeResp>() {

    var homeResp: HomeResp? = null

    fun fake(): Boolean {
        DisposalApp.getApp()?.currentUser?.apply {
            // A null or empty bank list resets the user's questionBankId to 0L.
            questionBankId = questionBankList?.getOrNull(0)?.questionBankId ?: 0L
        }
        // Returns true when the list is null or has no entries.
        return (questionBankList?.size ?: 0) <= 0
    }
}
