/*
 * Bundles top and bottom advertising, study statistics and recent studies; only recentStudyList
 * can be reassigned.
 */
package com.dravirex.communication.response

import com.dravirex.base.entity.BaseStruct

data class HomeResp(
        val advertisingTopList: List<Advertising>,
        val studyStatistical: StudyStatistical,
        var recentStudyList: List<RecentStudy>,
        val advertisingBottomList: List<Advertising>) : BaseStruct<HomeResp>() {
}
