/*
 * Holds one customer's question statistics, read from JSON by Gson, with a companion factory that
 * builds an instance filled only with zeros and empty strings.
 */
package com.dravirex.communication.response

import com.google.gson.annotations.SerializedName
import com.dravirex.base.entity.BaseBody

/**
 * customerName and headImg carry no SerializedName, so under Gson's default naming they map to
 * keys spelled exactly like the properties.
 */
data class QuestionStatistical(
    @SerializedName("accuracy") val accuracy: Double,
    @SerializedName("attendanceCount") val attendanceCount: Int,
    @SerializedName("attendanceUpdateTime") val attendanceUpdateTime: String,
    @SerializedName("createTime") val createTime: String,
    @SerializedName("customerId") val customerId: Int,
    @SerializedName("durationTotal") val durationTotal: Int,
    @SerializedName("exerciseCount") val exerciseCount: Int,
    @SerializedName("id") val id: Int,
    @SerializedName("lastNum") val lastNum: Int,
    @SerializedName("questionCount") val questionCount: Int,
    @SerializedName("questionUpdateTime") val questionUpdateTime: String,
    @SerializedName("ranking") val ranking: Int,
    @SerializedName("updateTime") val updateTime: String,
    val customerName: String,
    val headImg: String
) : BaseBody() {
    companion object {
        /**
         * Builds a fresh zero-valued instance on each call, usable where no real statistics exist.
         */
        fun emptyQues(): QuestionStatistical {
            // Arguments are positional and must match the constructor order: 0.0 goes to accuracy
            // and the last two empty strings to customerName and headImg.
            return QuestionStatistical(0.0, 0, "", "", 0,
                0, 0, 0, 0, 0, "", 0, "", "", "")
        }
    }
}
