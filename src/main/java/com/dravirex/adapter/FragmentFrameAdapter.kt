/*
 * Keeps an ordered list of fragments for a FrameAdapter, serves them by position and calls onShow
 * when a frame is selected, if the fragment allows it.
 */
package com.dravirex.adapter

import androidx.fragment.app.FragmentManager

import com.dravirex.base.FrameAdapter
import com.dravirex.base.context.BaseFragment

class FragmentFrameAdapter(val fm: FragmentManager): FrameAdapter(fm) {

    private val mInstantFragments = mutableListOf<BaseFragment<*, *>>()

    override fun getCount(): Int = mInstantFragments.size

    /**
     * Positions at or past the end return null, so selectFrame with such a position does nothing.
     */
    override fun getItem(position: Int): BaseFragment<*, *>? = if (mInstantFragments.size > position) mInstantFragments[position] else null

    override fun selectFrame(position: Int) {
        getItem(position)?.let {
            if (it.canCallOnShow()) {
                it.onShow(false)
            }
        }
    }

    fun insertFragment(frag: BaseFragment<*, *>) {
        mInstantFragments.add(frag)
        notifyDataSetChanged()
    }

    fun insertFragment(frag: BaseFragment<*, *>, index: Int) {
        // Replaces the fragment at an existing index rather than inserting; an index outside the
        // list throws IndexOutOfBoundsException.
        mInstantFragments[index] = frag
        notifyDataSetChanged()
    }

    fun copyFragment(frags: List<BaseFragment<*, *>>) {
        // Appends to the current fragments rather than replacing them.
        mInstantFragments.addAll(frags)
        notifyDataSetChanged()
    }

    fun invalidate() {
        if (getCount() > 0) {
            mInstantFragments.forEach { it.postInvalidate() }
        }
    }
}
