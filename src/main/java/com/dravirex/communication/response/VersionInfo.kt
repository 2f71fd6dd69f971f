/*
 * Version data with integer force and in-apply flags, plus optional text fields that default to
 * empty.
 */
package com.dravirex.communication.response

import com.dravirex.base.entity.BaseBody

data class VersionInfo(
	val force: Int,
	val inApplyStatus: Int,
	val version: String?,
	val title: String? = "",
	val description: String? = "",
	val downloadPath: String? = ""
) : BaseBody()
