package com.dravirex.communication.response

import com.google.gson.annotations.Expose
import com.dravirex.base.entity.BaseBody

/**
 * @description : 学科列表
 */
data class MajorMaterialBody(
        val majorName: String, //	string	非空	专业材料名称
        val majorId: Long,  //bigint	非空	主键ID
        val majorsCode: String,
        val majorsType: String,
        val trainingLv: Int,//int	非空	培养层次
        val dataPackage: List<DataPackage>, //array	子专业材料
        // 是否选择
        @Expose
        var isChecked: Boolean
) : BaseBody()
