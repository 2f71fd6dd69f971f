/*
 * Lays out BottomNavigationItem views side by side in a horizontal LinearLayout. Each view gets
 * zero width and weight 1, so the tabs share the width equally. addItems only collects items.
 * initialise builds one view per item, wires each click to selectTab with its index, and then
 * selects tab 0 without telling the listener. Every later selection goes through selectTab, which
 * tracks the current index and restyles all items.
 */
package com.galvebex.baselibrary.views.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A row of equally wide tabs. Add the items, then call [initialise]; the first tab starts
 * selected.
 */
class BottomNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Called only when selectTab runs with callListener true, so the first selection made by
     * initialise reports nothing.
     */
    interface OnTabSelectedListener {
        /** Returning false keeps the old tab selected. */
        fun onTabPreSelected(oldPosition: Int, newPosition: Int): Boolean
        fun onTabSelected(position: Int)
        fun onTabUnselected(position: Int)
        fun onTabReselected(position: Int)
    }

    private val items = mutableListOf<BottomNavigationItem>()
    private var listener: OnTabSelectedListener? = null
    /**
     * -1 means nothing is selected yet; while it is -1, onTabUnselected is skipped.
     */
    private var selectedPosition = -1

    init {
        orientation = HORIZONTAL
    }

    /** Height in pixels. */
    fun setNavigationHeight(height: Int): BottomNavigationBar {
        // Without layout params, for example before the bar is added to a parent, the height
        // becomes a minimum height instead.
        layoutParams?.let {
            it.height = height
            layoutParams = it
        } ?: run { minimumHeight = height }
        return this
    }

    fun addItems(list: List<BottomNavigationItem>?): BottomNavigationBar {
        list?.let { items.addAll(it) }
        return this
    }

    fun setTabSelectedListener(listener: OnTabSelectedListener): BottomNavigationBar {
        this.listener = listener
        return this
    }

    fun initialise() {
        removeAllViews()
        selectedPosition = -1
        items.forEachIndexed { index, item ->
            addView(item.createView(context) { selectTab(index) }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        if (items.isNotEmpty()) {
            selectTab(0, false)
        }
    }

    /**
     * Selects the tab at [position]; with [callListener] false the listener is not told.
     */
    fun selectTab(position: Int, callListener: Boolean = true) {
        val old = selectedPosition
        // A veto returns before any state changes, so onTabPreSelected can also block a reselect.
        if (callListener && listener?.onTabPreSelected(old, position) == false) return
        if (old == position) {
            if (callListener) listener?.onTabReselected(position)
            return
        }
        selectedPosition = position
        // Every item is restyled, not just the old and new ones, so exactly one shows the active
        // look.
        items.forEachIndexed { index, item -> item.setSelected(index == position) }
        if (callListener) {
            if (old >= 0) listener?.onTabUnselected(old)
            listener?.onTabSelected(position)
        }
    }
}
