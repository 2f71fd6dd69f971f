/*
 * Holds a token paired with a numeric video id.
 */
package com.dravirex.base.entity

data class Data(
    val token: String,
    val video_id: Int
)
