package com.dravirex.communication.response

import com.google.gson.annotations.SerializedName
import com.dravirex.base.entity.BaseBody

/**
 * 答题统计
 */
data class MyQuestionStatistical(
    @SerializedName("accuracy") val accuracy: Double, // 答题正确率
    @SerializedName("attendanceCount") val attendanceCount: Int,
    @SerializedName("attendanceUpdateTime") val attendanceUpdateTime: String, // 答疑更新时间
    @SerializedName("createTime") val createTime: String, // 创建时间
    @SerializedName("customerId") val customerId: Int, // 用户ID
    @SerializedName("durationTotal") val durationTotal: Long, // 答题总时长
    @SerializedName("exerciseCount") val exerciseCount: Int,
    @SerializedName("id") val id: Int, // 主键id
    @SerializedName("lastNum") val lastNum: Int,
    @SerializedName("questionCount") val questionCount: Int, // 做过答题量
    @SerializedName("questionUpdateTime") val questionUpdateTime: String, // 答题更新时间
    @SerializedName("ranking") val ranking: Int, // 排名
    @SerializedName("updateTime") val updateTime: String // 更新时间
) : BaseBody()
