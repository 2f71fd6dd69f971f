package com.dravirex.communication.response

import com.dravirex.base.entity.BaseBody

/**
 * 课程资料实体类
 */
data class MaterialBody(
    val courseName: String,
    val courseId: Long,
    val id: Long,
    val name: String,
    val url: String
) : BaseBody()
