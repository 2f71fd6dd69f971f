/*
 * Carries a base URL, partner ID and partner key from a response body for Gson to fill.
 */
package com.dravirex.communication.response

import com.google.gson.annotations.SerializedName
import com.dravirex.base.entity.BaseBody

/**
 * Each SerializedName repeats its property name, so the JSON keys match the field names exactly.
 */
data class BaiJiaYunInfo (
    @SerializedName("baseUrl")  val baseUrl: String,
    @SerializedName("partnerId")  val partnerId: String,
    @SerializedName("partnerKey")  val partnerKey: String
) : BaseBody()
