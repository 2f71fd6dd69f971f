package com.dravirex.adapter

import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.dravirex.base.BaseAdapter

/**
 * The home list. Everything it shows is the header the home screen adds; it holds no items of its
 * own, so it has no row layout.
 */
class HomeAdapter : BaseAdapter<Any>(0) {
    /**
     * Never called with data: the list has no items, only the header.
     */
    override fun convert(helper: BaseViewHolder, item: Any) {}
}
