package com.dravirex.communication.response

import com.dravirex.base.entity.BaseStruct

import java.util.ArrayList

/* 课表 */
data class CourseScheduleResp(
        var allCourse: Int,  //总课程数
        var attendCourse: Int,  //已考勤数
        var percent: Int,  //出勤率
        val courseList: ArrayList<ScheduleBody>) : BaseStruct<CourseScheduleResp>()
