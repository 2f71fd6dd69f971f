/*
 * Row data: an icon, a name, an arrow flag and a mutable checked state.
 */
package com.dravirex.adapter

import com.dravirex.base.entity.BaseBody

data class SimpleItem(val icon: Int, val name: String, val rightArrow: Boolean, var checked: Boolean = false):BaseBody()
