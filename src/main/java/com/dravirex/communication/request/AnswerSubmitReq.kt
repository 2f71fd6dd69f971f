/*
 * Carries a set of answered question rows with course, chapter and timing fields, sent as a
 * MultipartBean subclass.
 */
package com.dravirex.communication.request

import com.dravirex.base.entity.MultipartBean
import com.dravirex.communication.response.QuestionDetailResp

data class AnswerSubmitReq(val type: Int,
                           val courseId: String?,
                           val chapterId: String?,
                           var duration: Long,
                           val startTime: String?,
                           val endTime: String?,
                           val questionList: ArrayList<QuestionDetailResp.DetailRow>) : MultipartBean() {
    /**
     * Body properties like this are left out of the generated equals, hashCode, copy and toString.
     */
    var originDuration: Long = 0
    var sectionId: String? = null
}
