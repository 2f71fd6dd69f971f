package com.dravirex.communication.response

import com.dravirex.base.entity.BaseBody

/*
* 最近学习课程S
* */
data class RecentStudy(
    val customerCourseScheduleId: String,
    val courseScheduleId: Long,
    val liveLessonUrl: String,
    val liveLessonAccessCode: String,
    val playBackStatus: String,
    val playBackVideoId: String,
    val classStartTime: String,
    val classEndTime: String,
    val teachingMethod: Int,
    val courseType: Int,
    val scheduleStatus: Int,
    val liveRoomId: String,
    val lessonAddress: String,
    val courseName: String
):BaseBody()
