package com.dravirex.adapter

import android.widget.Switch
import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.dravirex.R
import com.dravirex.base.BaseAdapter

class SettingsAdapter : BaseAdapter<SimpleItem>(R.layout.item_settings) {
    override fun convert(helper: BaseViewHolder, item: SimpleItem) {
        // A row shows either an arrow or a switch. Only switch rows get a listener, and both on
        // and off states report a child click at the row position.
        if (item.rightArrow) {
            helper.setGone(R.id.arrow, true)
            helper.setGone(R.id.switch_iv, false)
        } else {
            helper.setGone(R.id.arrow, false)
            helper.setGone(R.id.switch_iv, true)
            (helper.getView<Switch>(R.id.switch_iv))?.run {
                // The listener of the row this view showed before goes first, so the new state
                // reports no click.
                setOnCheckedChangeListener(null)
                isChecked = item.checked
                setOnCheckedChangeListener { _, isChecked ->
                    // A state set from the item (a partial update) is no click of the user.
                    if (isChecked == item.checked) return@setOnCheckedChangeListener
                    onItemChildClickListener?.onItemChildClick(this@SettingsAdapter, this@run, helper.adapterPosition)
                }

            }
        }
        helper.setText(R.id.text, item.name.toString())
    }

    /**
     * Partial updates only resync the switch state, and a null item clears it.
     */
    override fun onPartialUpdate(
        helper: BaseViewHolder,
        item: SimpleItem?,
        ids: MutableList<Int>
    ) {
        super.onPartialUpdate(helper, item, ids)
        (helper.getView<Switch>(R.id.switch_iv))?.run {
            isChecked = item?.checked ?: false
        }
    }

}
