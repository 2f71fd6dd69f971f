package com.dravirex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView whose children are shaped by an [ItemViewMode] as they scroll. The child nearest
 * the centre is reported while scrolling (centre-nearly listener) and, once scrolling stops, as
 * the selection; with centre force it is first scrolled exactly onto the centre.
 */
class RouletteWheelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    interface OnSelectedListener {
        fun onSelected(position: Int)
    }

    private var viewMode: ItemViewMode? = null
    private var needCenterForce = false
    private var needLoop = false
    /**
     * Set once the middle position has been placed, so later layouts do not jump back to it.
     */
    private var loopPlaced = false
    private var selectedListener: OnSelectedListener? = null
    private var centerNearlyListener: OnSelectedListener? = null

    fun setViewMode(mode: ItemViewMode) {
        viewMode = mode
    }

    fun setNeedCenterForce(need: Boolean) {
        needCenterForce = need
    }

    /** A looping wheel starts in the middle of its adapter, which repeats its days. */
    fun setNeedLoop(need: Boolean) {
        needLoop = need
    }

    fun setOnSelectedListener(listener: OnSelectedListener) {
        selectedListener = listener
    }

    fun setOnCenterNearlyListener(listener: OnSelectedListener) {
        centerNearlyListener = listener
    }

    /** Scrolls [view] onto the centre; a view already there is reported as selected at once. */
    fun smoothScrollToView(view: View?) {
        view ?: return
        val distance = distanceToCenter(view)
        // A zero distance starts no scroll and so brings no idle event, which is why the selection
        // is reported here. This also ends the centre-force cycle.
        if (distance == 0) {
            selectedListener?.onSelected(getChildAdapterPosition(view))
            return
        }
        if (isHorizontal()) smoothScrollBy(distance, 0) else smoothScrollBy(0, distance)
    }

    private fun isHorizontal() = layoutManager?.canScrollHorizontally() == true

    private fun distanceToCenter(view: View): Int {
        val manager = layoutManager ?: return 0
        return if (isHorizontal()) {
            (manager.getDecoratedLeft(view) + manager.getDecoratedRight(view)) / 2 - width / 2
        } else {
            (manager.getDecoratedTop(view) + manager.getDecoratedBottom(view)) / 2 - height / 2
        }
    }

    /**
     * Null when no child is attached. When two children are equally close, the first one wins.
     */
    private fun centerChild(): View? =
        (0 until childCount).map { getChildAt(it) }.minByOrNull { Math.abs(distanceToCenter(it)) }

    private fun applyViewMode() {
        val mode = viewMode ?: return
        for (i in 0 until childCount) mode.applyToView(getChildAt(i), this)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val count = adapter?.itemCount ?: 0
        if (needLoop && !loopPlaced && count > 0) {
            loopPlaced = true
            // Starts at the middle, so 70 items begin at position 35.
            scrollToPosition(count / 2)
        }
        applyViewMode()
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        applyViewMode()
        val center = centerChild() ?: return
        // Reported on every scroll step, so the same position can be sent many times.
        centerNearlyListener?.onSelected(getChildAdapterPosition(center))
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // With centre force, the selection is reported from smoothScrollToView: at once if the
        // child is already centred, otherwise after the next idle.
        if (state != SCROLL_STATE_IDLE) return
        val center = centerChild() ?: return
        if (needCenterForce) smoothScrollToView(center)
        else selectedListener?.onSelected(getChildAdapterPosition(center))
    }
}
