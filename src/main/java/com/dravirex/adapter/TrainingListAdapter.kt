/*
 * Binds each Row as one plain text cell showing the row's name; nothing else from the row is
 * displayed.
 */
package com.dravirex.adapter

import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.communication.response.Row

class TrainingListAdapter : BaseAdapter<Row>(R.layout.item_simple_text_box) {

    override fun convert(helper: BaseViewHolder, item: Row) {
        helper.setText(R.id.text, item.name.toString())
    }

}
