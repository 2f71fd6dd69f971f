/*
 * Shows feedback strings as checkable rows, of which at most one is checked at a time, starting
 * with position 0.
 */
package com.dravirex.adapter

import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.dravirex.R
import com.dravirex.base.BaseAdapter

import java.util.HashMap

class FeedBackAdapter : BaseAdapter<String>(R.layout.item_feedback) {

    /**
     * Maps a position to its checked state; a missing key counts as unchecked because the reads
     * compare with == true. It is public, so callers can read which position is checked.
     */
    val sectionMap = HashMap<Int, Boolean>()

    init {
        sectionMap.put(0, true)
    }

    override fun onPartialUpdate(helper: BaseViewHolder, item: String?, ids: MutableList<Int>) {
        super.onPartialUpdate(helper, item, ids)
        helper.setChecked(R.id.text, sectionMap[helper.adapterPosition] == true)
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.text,item.toString())
        helper.setChecked(R.id.text, sectionMap[helper.adapterPosition] == true)
        helper.itemView.setOnClickListener {
            // Clicking the checked row does nothing. Any other row becomes the only entry in the
            // map, and every row is rebound to move the check mark.
            if (sectionMap[helper.adapterPosition] != true){
                sectionMap.clear()
                sectionMap.put(helper.adapterPosition, true)
                notifyDataSetChanged()
            }
        }
    }

}
