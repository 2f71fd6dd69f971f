/*
 * Describes one question type with its name, type code and counts.
 */
package com.dravirex.communication.response

import com.google.gson.annotations.SerializedName
import com.dravirex.base.entity.BaseBody

/**
 * num alone is nullable, so callers must handle a missing value.
 */
data class QuestionType(@SerializedName("num") val num: Int?,
                        @SerializedName("questionTypeName") val questionTypeName: String,
                        @SerializedName("total") val total: Int,
                        @SerializedName("type") val type: Int) : BaseBody()
