/*
 * Wraps the JSON array under rows as a BaseStruct response.
 */
package com.dravirex.communication.response

import com.google.gson.annotations.SerializedName
import com.dravirex.base.entity.BaseStruct

data class ChapterResp(
    @SerializedName("rows")
    val rows: List<Row>
) : BaseStruct<ChapterResp>() {

    /**
     * Always returns true for this response type.
     */
    override fun shouldIgnoreStateCheck(): Boolean {
        return true
    }
}
