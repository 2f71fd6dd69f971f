package com.dravirex.base

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.galvebex.baselibrary.adapter.entity.MultiItemEntity

/**
 * A BaseAdapter whose rows pick their layout by the item's itemType(), as registered with
 * addItemType.
 */
abstract class BaseMultiAdapter<T : MultiItemEntity>(data: List<T>?) : BaseAdapter<T>(data) {

    private val layouts = SparseIntArray()
    private var mInflater: LayoutInflater? = null

    protected fun addItemType(type: Int, @LayoutRes layoutResId: Int) {
        // A type registered twice keeps only its last layout.
        layouts.put(type, layoutResId)
    }

    /**
     * The inflater of the list the rows are created for.
     */
    fun inflater(): LayoutInflater = mInflater!!

    /**
     * A null item uses type 0.
     */
    override fun getDefItemViewType(position: Int): Int = getItem(position)?.itemType() ?: 0

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Kept from the parent's context; inflater() throws until the first row has been created.
        mInflater = LayoutInflater.from(parent.context)
        // A type never registered gets layout 0 from the SparseIntArray.
        return createBaseViewHolder(getItemView(layouts.get(viewType), parent))
    }
}
