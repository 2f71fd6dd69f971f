package com.dravirex.communication.response

import com.dravirex.base.entity.BaseBody

/**
 * @description : 启动页广告返回值
 */
data class LaunchScreen(
        val advertisingIid: Int,      // id
        val advertisingTitle: String,   // 标题
        val advertisingType: Int,       // 广告类型
        val advertisingPosition: Int,
        val beginTime: String,          //开始时间
        val endTime: String,            //结束时间
        val advertisingLink: String,    //广告链接

        //ios广告
        val iosImgOne: String,          //iOS图片1
        val iosImgTwo: String,          //iOS图片2
        val iosImgThree: String,        //iOS图片3
        //android广告
        val adrImgOne: String,          //Android图片1
        val adrImgTwo: String,          //Android图片2
        val adrImgThree: String         //Android图片3

) : BaseBody()
