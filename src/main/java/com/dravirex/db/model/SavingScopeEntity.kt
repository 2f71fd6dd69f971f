/*
 * Data class carrying course, chapter and section ids, paging position, elapsed time and a string
 * list for one saved scope.
 */
package com.dravirex.db.model

import androidx.room.PrimaryKey
import com.dravirex.base.entity.BaseBody

data class SavingScopeEntity (

    val section: Int,

    val searchingKey: String,

    val scopeReferenceId: String,

    val type: Int,

    val courseId: Int,

    val chapterId: Int,

    val sectionId: Int,

    val pageSize: Int,

    val pageIndex: Int,

    val timeUsed: Long,

    val secList: List<String>

) : BaseBody() {

    /**
     * With autoGenerate, Room treats 0 as unset and assigns a key on insert.
     */
    @PrimaryKey (autoGenerate = true)
    var scopeId: Long = 0
}
