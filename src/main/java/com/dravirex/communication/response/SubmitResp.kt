/*
 * Holds day and question counts with a question record, read from explicitly named JSON fields,
 * plus two nullable extras.
 */
package com.dravirex.communication.response

import com.google.gson.annotations.SerializedName
import com.dravirex.base.entity.BaseStruct
import com.dravirex.communication.request.AnswerSubmitReq
import java.util.ArrayList

data class SubmitResp(
        @SerializedName("countDays") val countDays: Int,
        @SerializedName("countQuestions") val countQuestions: Int,
        @SerializedName("questionRecord") val questionRecord: QuestionRecord) :
        BaseStruct<SubmitResp>() {
    /**
     * Extras start null and, as body properties, stay out of equals, hashCode and copy.
     */
    var extra: AnswerSubmitReq? = null
    var extraList: ArrayList<QuestionDetailResp.DetailRow>? = null
}
