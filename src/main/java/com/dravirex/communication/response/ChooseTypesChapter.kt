/*
 * Describes a chapter without @SerializedName, so Gson matches JSON keys to property names.
 */
package com.dravirex.communication.response

import com.dravirex.base.entity.BaseBody

/**
 * questionBankId and questionNumber are String here, unlike the Int fields in
 * CCQuestionChapterInfo.
 */
data class ChooseTypesChapter(
    val id: Long,
    val code: String,
    val name: String,
    val pid: Long,
    val questionBankId: String,
    val questionNumber: String,
    val questionTotal: Int,
    val status: Int,
    val type: Int,
    val doingNumber: Int,
    val imgList: MutableList<String>,
    val children: List<Any>
) : BaseBody()
