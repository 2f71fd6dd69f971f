/*
 * Carries one course schedule entry: constructor properties hold the received fields, while the
 * flags declared in the body default to false and can be changed afterwards.
 */
package com.dravirex.communication.response

import com.google.gson.annotations.Expose
import com.dravirex.base.entity.BaseBody

data class ScheduleBody(
        val courseScheduleId: Long,
        val courseName: String,
        val classStartTime: String,
        val classEndTime: String,
        val attendFlag: Int,
        val liveLessonUrl: String,
        val liveLessonAccessCode: String,
        val liveRoomId: String,
        val playBackStatus: String,
        val playBackVideoId: String,
        val teachingMethod: Int,
        val courseType: Int,
        val scheduleStatus: Int,
        val lessonAddress: String
) : BaseBody() {
    /**
     * Body properties are left out of the generated equals, hashCode, toString and copy, so two
     * entries that differ only in these flags compare equal.
     */
    @Expose
    var completed: Boolean = false
    @Expose
    var firstItem: Boolean = false    //是否是列表中的第一项
    @Expose
    var isStart: Boolean = false      //是否是已经开始的第一项
    @Expose
    var isEnd: Boolean = false        //是否是已经结束的最后一项
    @Expose
    var preComplete: Boolean = false  //前一个是否已经完成
    @Expose
    var nextComplete: Boolean = false //后一个是否已经完成
    @Expose
    var isLastIndex: Boolean = false  //项目显示结束标志
}
