package com.dravirex.base.expandable.dao

import java.lang.ref.WeakReference

/**
 * One node of an expandable list: its depth (levelIndex), its position among its siblings (index),
 * the row data and the nodes shown under it when it is expanded.
 */
class ContextDAO(val levelIndex: Int, val index: Int, val itemData: Any?) {
    var name: String = ""
    var id: Long? = null
    var subItems: List<ContextDAO>? = null
    var mParent: WeakReference<ContextDAO>? = null
}
