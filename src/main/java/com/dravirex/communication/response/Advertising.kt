package com.dravirex.communication.response

import com.dravirex.base.entity.BaseBody

/**
 * Response body for one advertisement. Each platform has three image fields, so Android code
 * should read the adr images and iOS code the ios ones. Every field is non-null in Kotlin, but
 * Gson can still leave one null.
 */
data class Advertising(
    val advertisingIid: Long, // 广告ID
    val advertisingTitle: String, // 广告标题
    val advertisingType: Int, // 广告类型
    val advertisingPosition: Int, // 显示位置
    val beginTime: String, // 开始时间
    val endTime: String, // 结束时间
    val advertisingLink: String, // 广告链接
    val iosImgOne: String, // ios图片1
    val iosImgTwo: String, // ios图片2
    val iosImgThree: String, // ios图片3
    val adrImgOne: String, // 安卓图片1
    val adrImgTwo: String, // 安卓图片2
    val adrImgThree: String, // 安卓图片3
    val updateTime: String, // 更新时间
    val createBy: String, // 创建by
    val updateBy: String, // 更新by
    val advertisingStatus: Int, // 广告状态
    val createTime: String, // 创建时间
    val remark: String // 备注
) : BaseBody()
