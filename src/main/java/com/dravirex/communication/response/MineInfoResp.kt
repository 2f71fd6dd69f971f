/*
 * Holds a user's profile response: customer data, a BaiJiaYunInfo block, course dates and study
 * records, which may be null.
 */
package com.dravirex.communication.response

import com.dravirex.base.entity.BaseStruct
import java.util.ArrayList

data class MineInfoResp(
    val baijiayunInfo: BaiJiaYunInfo,
    val customerId: Long,
    val customerInfo: CustomerInfo,
    val studyRecord: ArrayList<StudyRecord>?,
    val courseDate:ArrayList<String>
) : BaseStruct<MineInfoResp>()
