/*
 * Models a daily course-schedule response: a list of DailyItem entries, each one class session
 * with its times, attendance flag, lecturer, course and live or playback ids.
 */
package com.dravirex.communication.response

import com.google.gson.annotations.Expose
import com.dravirex.base.entity.BaseBody
import com.dravirex.base.entity.BaseStruct

/**
 * Unlike CourseFilesResp, this list is typed as a read-only Kotlin List.
 */
data class CourseScheduleDaily(val courseSchedule: List<DailyItem>) : BaseStruct<CourseScheduleDaily>() {

    data class DailyItem(
            val customerCourseScheduleId: String,
            val customerId: Long,
            val courseScheduleId: Long,
            val classStartTime: String,
            val classEndTime: String,
            val classId: Long,
            val attendFlag: Int,   // 是否考勤成功
            val teachingMethod: Int,  // 讲授方式
            val courseType: Int,  //课程类型
            val scheduleStatus: Int,  // 排课状态
            val liveLessonAccessCode: String,  //直播Key
            val playBackStatus: String,
            val playBackVideoId: String,  //回放
            val liveRoomId: String,  //直播Id
            val lecturerId: Long,  //讲课Id
            val lecturerName: String,  //讲课人姓名
            val courseName: String,  //课程名称
            val courseId: Long,  //课程Id
            val lessonAddress: String?,

            @Expose var index: Int = 0
    ) : BaseBody()
}
