/*
 * Holds one question bank record read from a JSON response, where each @SerializedName ties a
 * property to the JSON key of the same spelling, so renaming a property leaves its parsing intact.
 */
package com.dravirex.communication.response

import com.google.gson.annotations.SerializedName
import com.dravirex.base.entity.BaseBody

/**
 * Equality and hashCode, generated for the data class, compare all 21 constructor properties, so
 * two records with the same questionBankId but a different updateTime or status are unequal;
 * questionBankId is a Long, while the other ids are Int.
 */
data class QuestionBank(
    @SerializedName("createBy")
    val createBy: String,
    @SerializedName("createTime")
    val createTime: String,
    @SerializedName("majorsCode")
    val majorsCode: String,
    @SerializedName("majorsId")
    val majorsId: Int,
    @SerializedName("majorsName")
    val majorsName: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("provinceCode")
    val provinceCode: String,
    @SerializedName("provinceName")
    val provinceName: String,
    @SerializedName("questionBankId")
    val questionBankId: Long,
    @SerializedName("remark")
    val remark: String,
    @SerializedName("schoolId")
    val schoolId: Int,
    @SerializedName("schoolName")
    val schoolName: String,
    @SerializedName("schoolNumber")
    val schoolNumber: String,
    @SerializedName("searchValue")
    val searchValue: String,
    @SerializedName("status")
    val status: Int,
    @SerializedName("testTypeId")
    val testTypeId: Int,
    @SerializedName("testTypeName")
    val testTypeName: String,
    @SerializedName("trainingLv")
    val trainingLv: Int,
    @SerializedName("type")
    val type: Int,
    @SerializedName("updateBy")
    val updateBy: String,
    @SerializedName("updateTime")
    val updateTime: String
) : BaseBody()
