/*
 * Builds a ViewPager adapter of three guide pages and drives their callbacks, show and shutdown
 * animations and swipe transforms as the pager reports selection and scrolling. initAdapter has to
 * run first, because the other methods do nothing while the adapter is null. The adapter hands
 * back the same fragment instances it stored, so casting a page back to GuideItem reaches the live
 * page. current remembers the shown page, so a selection change touches only the old page and the
 * new one.
 */
package com.dravirex.mvp.presenter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.galvebex.baselibrary.utils.Debuger
import com.dravirex.base.RxPresenter
import com.dravirex.mvp.contract.GuideContract
import com.dravirex.mvp.controller.fragment.GuideItem

import org.jetbrains.anko.bundleOf

class GuidePresenter : RxPresenter<GuideContract.View>(), GuideContract.Presenter {
    private var adapter: GuideViewPagerAdapter? = null
    /**
     * -1 means no page has been shown yet, so the first guideShowing call shuts nothing down.
     */
    private var current: Int = -1
    private val function: (Float) -> Unit = {
    }

    /**
     * Built only once: later calls return the same adapter even if they pass a different
     * FragmentManager. Only the third page gets a lambda that yields the current view.
     */
    override fun initAdapter(supportFragmentManager: FragmentManager): PagerAdapter {
        if (adapter == null) {
            adapter = GuideViewPagerAdapter(supportFragmentManager).apply {
                addFragment(GuideItem().apply { arguments = bundleOf("index" to 0) })
                addFragment(GuideItem().apply { arguments = bundleOf("index" to 1) })
                addFragment(GuideItem({mView}).apply { arguments = bundleOf("index" to 2) })
            }
        }
        return adapter!!
    }

    /**
     * Only the selected page keeps function bound and every other page has it cleared; the view is
     * then told the new index.
     */
    override fun selectGuide(pos: Int) {
        adapter?.let {
            for (i in 0 until it.count) {
                (it.getItem(i) as? GuideItem)?.apply {
                    if (i == pos) {
                        bindFunction(function)
                        mView?.changeTextIndex(i)
                    } else bindFunction(null)
                }
            }
        }
        guideShowing(pos)
    }

      /**
       * A call with the current position does nothing; moving from 0 to 1 starts page 1 and shuts
       * down page 0's animation.
       */
      fun guideShowing(position: Int) {
        val previous = current
        if (position != previous){
             current = position

              (adapter?.getItem(position) as? GuideItem)?.showing()

              if (previous >= 0) {
                  (adapter?.getItem(previous) as? GuideItem)?.shutdownAnimation()
              }
        }
    }

    fun firstEnter() {
        adapter?.let {
            for (i in 0 until it.count) {
                (it.getItem(i) as? GuideItem)?.apply {
                }
            }
        }
    }


    /**
     * Only the two pages on either side of the swipe are transformed, one with percent and the
     * other with 1 - percent; at position 0 with percent 0.25, page 0 gets 0.75 and page 1 gets
     * 0.25. At position 2 the pair is pages 1 and 2, with their roles swapped compared with
     * position 1.
     */
    override fun notifyMoveAnimation(offset: Float, percent: Float, position: Int) {
        adapter?.let {
            for (i in 0 until it.count) {
                (it.getItem(i) as? GuideItem)?.apply {
                    when (position) {
                        0 -> {
                            when (i) {
                                0 -> transformFragment(this, 1 - percent )
                                1 -> transformFragment(this, percent)
                            }
                        }
                        1 -> {
                            when (i) {
                                1 -> transformFragment(this, 1 - percent)
                                2 -> transformFragment(this, percent)
                            }
                        }
                        2 -> {
                            when (i) {
                                1 -> transformFragment(this, percent)
                                2 -> transformFragment(this, 1 - percent)
                            }
                        }
                    }
                    Debuger.print("offset: $offset, percent: $percent, position: $position")
                }
            }
        }
    }

    fun transformFragment(item: GuideItem, percent: Float) {
        item.transform(percent)
    }

    class GuideViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val fragments = ArrayList<Fragment>()
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * Each add notifies the pager, so its count stays in step with the list.
         */
        fun addFragment(fragment: Fragment) {
            fragments.add(fragment)
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }
}
