/*
 * Holds one chapter record parsed by Gson, each property bound to the JSON key in its
 * @SerializedName, and extends BaseBody.
 */
package com.dravirex.communication.response

import com.google.gson.annotations.SerializedName
import com.dravirex.base.entity.BaseBody

/**
 * Only questionNumber is var, so it alone can change after parsing. children is List<Any>, so Gson
 * fills it with untyped maps and numbers.
 */
data class CCQuestionChapterInfo(
    @SerializedName("children")
    val children: List<Any>,
    @SerializedName("code")
    val code: String,
    @SerializedName("coverUrl")
    val coverUrl: String,
    @SerializedName("doingNumber")
    val doingNumber: Int,
    @SerializedName("id")
    val id: Int,
    @SerializedName("imgList")
    val imgList: List<String>,
    @SerializedName("name")
    val name: String,
    @SerializedName("pid")
    val pid: Int,
    @SerializedName("questionBankId")
    val questionBankId: Int,
    @SerializedName("questionNumber")
    var questionNumber: Int,
    @SerializedName("questionTotal")
    val questionTotal: Int,
    @SerializedName("status")
    val status: Int,
    @SerializedName("type")
    val type: Int
) : BaseBody()
