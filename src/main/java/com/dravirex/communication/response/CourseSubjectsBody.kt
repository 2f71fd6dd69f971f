/*
 * Carries one course's summary in a response, with the customer count and image list left mutable
 * after construction.
 */
package com.dravirex.communication.response

import com.dravirex.base.entity.BaseBody
import java.util.ArrayList

data class CourseSubjectsBody(
        val courseName: String,
        val courseId: Long,
        val coverUrl: String,
        val completePercent: Float,
        val hasCourse: Int,
        var customerCount: Int,
        var customerImgList: ArrayList<String>
) : BaseBody() {
}
