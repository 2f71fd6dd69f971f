/*
 * Binds each SimpleItem to a row by setting its icon resource, passing rightArrow to setGone for
 * the arrow view and showing its name.
 */
package com.dravirex.adapter

import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.dravirex.R
import com.dravirex.base.BaseAdapter

class MineAdapter : BaseAdapter<SimpleItem>(R.layout.item_simple_mine) {
    override fun convert(helper: BaseViewHolder, item: SimpleItem) {
        helper.setImageResource(R.id.icon,item.icon)
        helper.setGone(R.id.arrow,item.rightArrow)
        helper.setText(R.id.name, item.name.toString())
    }
}
