/*
 * Describes a course's data package; all five properties are read-only once constructed.
 */
package com.dravirex.communication.response

import com.dravirex.base.entity.BaseBody

data class DataPackage(
        val courseName: String,
        val courseId: Long,
        val dataCount: Int,
        val coverUrl: String,
        val packageId: Long
) : BaseBody() {
}
