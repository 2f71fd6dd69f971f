package com.dravirex.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dravirex.base.entity.BaseBody

/**
 * The table name is fixed explicitly, so renaming the class leaves the stored table unchanged.
 * Every parameter has a default, so the class has the no-arg constructor that ObjectBox reads rows with.
 */
@Entity(tableName = "StaticPicsModel")
data class StaticPicsModel (
        val courseId: String = "",
        val isLocal: Boolean = false,
        val resourceName: String = "") : BaseBody() {

    /**
     * Keep 0 for new rows so Room generates the id on insert.
     */
    @PrimaryKey (autoGenerate = true)
    var picId: Long = 0


}
