/*
 * Models a response payload listing courseware records, each linked to a schedule by scheduleId,
 * under the shared BaseStruct wrapper.
 */
package com.dravirex.communication.response

import com.dravirex.base.entity.BaseBody
import com.dravirex.base.entity.BaseStruct

import java.util.ArrayList

/**
 * BaseStruct is typed by this class itself, and the list is a java.util.ArrayList.
 */
data class CourseFilesResp(val courseScheduleData: ArrayList<CourseFiles>) : BaseStruct<CourseFilesResp>() {
    data class CourseFiles(
            val coursewareId: Long,
            val scheduleId: Long,
            val coursewareUrl: String,
            val coursewareType: Int,
            val coursewareName: String,
            val fid: String,
            val bindId: String
    ) : BaseBody()
}
