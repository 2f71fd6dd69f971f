package com.galvebex.baselibrary.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a vertical grid (a linear list counts as one column), all values in pixels:
 * [horizontal] between columns, [vertical] between rows, [top] above the first row and [bottom]
 * below the last one. With [includeEdge] the outer columns also get [horizontal] on their outer
 * side.
 */
class GridDividerVerticalDecoration(
    private val horizontal: Int,
    private val vertical: Int,
    private val top: Int,
    private val bottom: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val span = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % span
        // Each column gives up the same total width, so the cells stay equally wide.
        if (includeEdge) {
            outRect.left = horizontal - column * horizontal / span
            outRect.right = (column + 1) * horizontal / span
        } else {
            outRect.left = column * horizontal / span
            outRect.right = horizontal - (column + 1) * horizontal / span
        }
        outRect.top = if (position < span) top else vertical
        outRect.bottom = if (position / span == (state.itemCount - 1) / span) bottom else 0
    }
}
