package com.dravirex.communication.response

import com.google.gson.annotations.Expose
import com.dravirex.base.entity.BaseBody

/**
 * 修读科目实体类
 */
data class MajorSubjectBody(
    val majorName: String,
    val majorId: Long,
    val majorsCode: String,
    val majorsType: String,
    val trainingLv: Int,
    val courseCount: Int,
    val studyingCount: Int,
    val courseList: ArrayList<CourseSubjectsBody>,
    @Expose
    var isChecked: Boolean = false
) : BaseBody()
