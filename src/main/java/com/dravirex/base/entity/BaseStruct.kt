/*
 * Generic response envelope holding a status code, message, timestamp and payload. The payload
 * deserialized from "data" becomes write-locked after its first non-null read. state() reports
 * success only for code 0.
 */
package com.dravirex.base.entity

import com.google.gson.annotations.SerializedName
import com.galvebex.baselibrary.adapter.entity.MultiItemEntity
import java.io.Serializable

abstract class BaseStruct<T> : Serializable , MultiItemEntity{
    /**
     * 是否已赋值
     */
    private var assigned = false

    /**
     * 状态码
     */
    var code: Int? = null

    /**
     * 错误信息
     */
    var msg: String? = null
        get() = field ?: "未知异常"

    var status: String? = null

    /**
     * 时间戳
     */
    var date: Long? = null

    /**
     * 数据
     */
    @SerializedName("data")
    private var dataInternal: T? = null

    /**
     * The first read of a non-null payload sets assigned, and from then on setData is ignored.
     */
    private fun getDataInternal(): T? {
        return if (dataInternal != null && !assigned) {
            assigned = true
            dataInternal
        } else {
            dataInternal
        }
    }

    /**
     * Once the payload has been read, this call does nothing, so set the payload before any
     * getData call.
     */
    fun setData(data: T?) {
        if (assigned) {
            return
        }

        dataInternal = data
    }

    fun getData() = getDataInternal()

    /**
     * Final, so subclasses keep the interface's default item type.
     */
    final override fun itemType(): Int = super.itemType()

    fun state() = null != code && code == 0

    /**
     * True for responses whose rows are read even when state() fails.
     */
    open fun shouldIgnoreStateCheck(): Boolean = false

    class BaseStructImpl : BaseStruct<BaseStructImpl>()
}
