/*
 * Holds three study counters received together, including a weekly count.
 */
package com.dravirex.communication.response

import com.dravirex.base.entity.BaseBody

data class StudyStatistical(
        val studyCount: Int,
        val attendanceCount: Int,
        val weekStudyCount: Int
) : BaseBody()
