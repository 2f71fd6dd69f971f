/*
 * Describes a course schedule query for a customer; date, course and package filters default to
 * null when left out.
 */
package com.dravirex.communication.request

import com.dravirex.base.entity.MultipartBean

data class CourseScheduleReq(val customerId: Long?,
                             val queryDate: String? = null,
                             val courseId: String? = null,
                             val packageId: String? = null) : MultipartBean()
