package com.galvebex.baselibrary.views

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Makes a RecyclerView settle on exactly one item, like a ViewPager, and reports the page it
 * settled on.
 */
class ViewPagerSnapHelper : PagerSnapHelper() {

    interface OnPageChangeListener {
        fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
        fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
        fun onPageSelected(position: Int)
    }

    private var listener: OnPageChangeListener? = null
    private var currentPage = RecyclerView.NO_POSITION

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            listener?.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = recyclerView.layoutManager ?: return
                val snapView = findSnapView(layoutManager) ?: return
                val position = layoutManager.getPosition(snapView)
                // Only a change of page is reported, not every settle on the same page.
                if (position != currentPage) {
                    currentPage = position
                    listener?.onPageSelected(position)
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            listener?.onScrolled(recyclerView, dx, dy)
        }
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView?.addOnScrollListener(scrollListener)
    }

    fun setOnPageChangeListener(listener: OnPageChangeListener?) {
        this.listener = listener
    }
}
