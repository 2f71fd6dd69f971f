package com.dravirex.base

import android.view.View
import androidx.annotation.IdRes
import com.galvebex.baselibrary.adapter.BaseQuickAdapter
import com.galvebex.baselibrary.adapter.BaseViewHolder

/**
 * A click on the view reaches the adapter's child click listener with the holder's position.
 */
fun BaseQuickAdapter<*, *>.setItemClick(helper: BaseViewHolder, @IdRes viewId: Int) {
    helper.getView<View>(viewId)?.setOnClickListener {
        // adapterPosition is read at click time, not at binding, so it follows later moves of the
        // row.
        onItemChildClickListener?.onItemChildClick(this, it, helper.adapterPosition)
    }
}
