package com.dravirex.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Shapes each child of a RouletteWheelView from its place in the parent, on every scroll and
 * layout.
 */
interface ItemViewMode {
    /**
     * v is a currently attached child, and parent is the wheel that holds it.
     */
    fun applyToView(v: View, parent: RecyclerView)
}
