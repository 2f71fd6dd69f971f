/*
 * Holds one row of a Gson-parsed response: every field is bound by @SerializedName to the JSON key
 * of the same name, and nested entries arrive as a list of ChooseTypesChapter.
 */
package com.dravirex.communication.response

import com.google.gson.annotations.SerializedName
import com.dravirex.base.entity.BaseBody

/**
 * Gson fills these fields by reflection, so a key missing from the JSON can leave null in a
 * non-null property.
 */
data class Row(
    @SerializedName("children")
    val children: List<ChooseTypesChapter>,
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
    val questionNumber: Int,//章节题目数
    @SerializedName("questionTotal")
    val questionTotal: Int,//章节题目总数
    @SerializedName("status")
    val status: Int,
    @SerializedName("type")
    val type: Int//1试题  2试卷
) : BaseBody()
