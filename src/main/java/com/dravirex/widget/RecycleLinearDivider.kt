package com.dravirex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A line of [dividerHeight] px in [dividerColor] after every item but the last, below it for a
 * vertical list and right of it for a horizontal one.
 */
class RecycleLinearDivider(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val orientation: Int,
    private val dividerHeight: Int,
    dividerColor: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = dividerColor }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views with no adapter position and the last item get no space, so no line trails the
        // list.
        if (position == RecyclerView.NO_POSITION || position == state.itemCount - 1) return
        // Vertical leaves the room below the item. Any other orientation value is treated as
        // horizontal.
        if (orientation == LinearLayoutManager.VERTICAL) outRect.set(0, 0, 0, dividerHeight)
        else outRect.set(0, 0, dividerHeight, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager ?: return
        // Only attached children are drawn. A vertical line spans the list's width inside its
        // padding.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position == state.itemCount - 1) continue
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The decorated bottom includes the offset left for this line, so the line ends there.
                val top = manager.getDecoratedBottom(child) - dividerHeight
                c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), (top + dividerHeight).toFloat(), paint)
            } else {
                // Mirrors the vertical case: the line fills the offset left at the item's right
                // edge.
                val left = manager.getDecoratedRight(child) - dividerHeight
                c.drawRect(left.toFloat(), parent.paddingTop.toFloat(), (left + dividerHeight).toFloat(), (parent.height - parent.paddingBottom).toFloat(), paint)
            }
        }
    }
}
