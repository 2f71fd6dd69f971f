package com.dravirex.base.expandable.adapter

import android.view.View
import androidx.annotation.LayoutRes
import com.dravirex.base.expandable.dao.ContextDAO

/**
 * The row of one ContextDAO node: its layout, the holder that binds it and whether the node's
 * children are shown. A click on the row goes to listener.
 */
abstract class ExpandableAdapterModel<T>(private val listener: (ExpandableAdapterModel<T>) -> Unit) {

    var mContextDAO: ContextDAO? = null

    @JvmField
    var isExpanded = false

    fun isExpanded(): Boolean = isExpanded

    @LayoutRes
    abstract fun getDefaultLayout(): Int

    abstract fun createNewHolder(): ViewAllAdapterEpoxyHolder<T>

    /**
     * Identifies the row among its siblings.
     */
    abstract fun id(): Long

    open fun bind(holder: ViewAllAdapterEpoxyHolder<T>) {
        holder.itemView.setOnClickListener { listener(this) }
    }

    /**
     * Finds the views of a row once (bindView) and fills them for each item (bind).
     */
    abstract class ViewAllAdapterEpoxyHolder<T> {
        lateinit var itemView: View
            private set

        open fun bindView(itemView: View) {
            this.itemView = itemView
        }

        abstract fun bind(item: T?, isSelected: Boolean)
    }
}
