package com.dravirex.base

import androidx.fragment.app.FragmentManager
import com.dravirex.base.context.BaseFragment
import com.galvebex.baselibrary.views.BaseFrameAdapter

/**
 * A frame adapter whose frames are the app's BaseFragments.
 */
abstract class FrameAdapter(fm: FragmentManager) : BaseFrameAdapter(fm) {
    /**
     * Narrows the return type, so callers get a BaseFragment without a cast.
     */
    abstract override fun getItem(position: Int): BaseFragment<*, *>?
}
