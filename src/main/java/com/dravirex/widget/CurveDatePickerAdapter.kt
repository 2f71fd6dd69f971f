/*
 * Binds each day model to a cell one fifth of the picker's height tall. Each cell shows the day
 * number, the dot unless hidden, and a distinct color for the flagged day. Each cell's inner view
 * is tagged with its adapter position, which scrollToIndex reads to find cells.
 */
package com.dravirex.widget

import android.graphics.Color
import android.view.ViewGroup

import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.dravirex.R
import com.dravirex.base.BaseAdapter

class CurveDatePickerAdapter(private val picker: CurveDatePicker) : BaseAdapter<RouletteModel>(R.layout.roulette_cell_layout, null) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val baseViewHolder = super.onCreateViewHolder(parent, viewType)
        baseViewHolder.itemView.layoutParams.height = (picker.height * 0.2f).toInt()
        return baseViewHolder
    }

    override fun convert(helper: BaseViewHolder, item: RouletteModel) {
        (helper.itemView as ViewGroup).getChildAt(0).tag = helper.adapterPosition
        helper.setText(R.id.cell_text, (item.index + 1).toString()) //日期加1
        helper.setVisible(R.id.dot, !item.hide)
        if (item.today) {
            helper.setTextColor(R.id.cell_text, Color.parseColor("#F76F6F"))
        } else {
            helper.setTextColor(R.id.cell_text, Color.parseColor("#222222"))
        }
    }
}
