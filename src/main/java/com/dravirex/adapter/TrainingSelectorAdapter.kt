/*
 * Binds numbered question buttons from lists of ints. A non-empty list marks its 1-based number
 * checked, and clicks on the number go to the child click listener.
 */
package com.dravirex.adapter

import android.view.View
import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.dravirex.R
import com.dravirex.base.BaseAdapter

class TrainingSelectorAdapter : BaseAdapter<List<Int>>(R.layout.item_selector_layout){

    override fun convert(helper: BaseViewHolder, item: List<Int>) {
        helper.setText(R.id.text,(helper.adapterPosition+1).toString())
        helper.setChecked(R.id.text,item.size>0)
        val listener = onItemChildClickListener
        // If the view lookup throws, this row gets no click forwarding; the position is read at
        // click time, so it stays current after moves.
        val numberView: View? = try {
            helper.getView(R.id.text)
        }catch (e:Exception){
            null
        }
        // forward clicks on the number to the adapter's child click listener
        numberView?.setOnClickListener { listener?.onItemChildClick(this, it, helper.adapterPosition) }

    }


}
