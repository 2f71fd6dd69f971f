/*
 * Describes one study record: the course, its progress percentage, live and playback identifiers,
 * and schedule details.
 */
package com.dravirex.communication.response

import com.dravirex.base.entity.BaseBody

/**
 * courseScheduleId is typed String here, whereas ScheduleBody uses Long.
 */
data class StudyRecord(
        val courseId: Long,
        val studyPercent: Float,
        val liveRoomId: String,
        val liveLessonAccessCode: String,
        val playBackStatus: String,
        val playBackVideoId: String,

        val coverUrl: String,
        val courseName: String,
        val courseScheduleId: String,
        val courseScheduleName: String,
        val createTime: String
) : BaseBody()
