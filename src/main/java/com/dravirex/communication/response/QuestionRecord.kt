/*
 * Holds one question-session record read from JSON by Gson, with each constructor parameter filled
 * from the key named in its SerializedName annotation and the class extending BaseBody.
 */
package com.dravirex.communication.response

import com.google.gson.annotations.SerializedName
import com.dravirex.base.entity.BaseBody

/**
 * As a data class it gets equals, hashCode, toString and copy over all fourteen properties; the
 * four time fields are kept as raw strings and nothing here parses or compares them.
 */
data class QuestionRecord(@SerializedName("chapterId") val chapterId: Int,
                          @SerializedName("chapterInfoId") val chapterInfoId: Int,
                          @SerializedName("courseId") val courseId: Int,
                          @SerializedName("createTime") val createTime: String,
                          @SerializedName("customerId") val customerId: Int,
                          @SerializedName("duration") val duration: Int,
                          @SerializedName("endTime") val endTime: String,
                          @SerializedName("id") val id: Int,
                          @SerializedName("questionNum") val questionNum: Int,
                          @SerializedName("rightNum") val rightNum: Int,
                          @SerializedName("sectionId") val sectionId: Int,
                          @SerializedName("startTime") val startTime: String,
                          @SerializedName("type") val type: Int,
                          @SerializedName("updateTime") val updateTime: String) : BaseBody()
