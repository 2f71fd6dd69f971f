/*
 * Drives a guide pager: the presenter builds the PagerAdapter from a FragmentManager, turns
 * movement values into text translation and index changes on the view, and handles selecting a
 * guide page.
 */
package com.dravirex.mvp.contract

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import com.dravirex.base.BaseContract

interface GuideContract {

    interface View : BaseContract.BaseView {
        fun transformText(translationY: Float)
        fun changeTextIndex(index: Int)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun notifyMoveAnimation(offset: Float, percent: Float, position: Int)
        fun initAdapter(supportFragmentManager: FragmentManager): PagerAdapter
        fun selectGuide(pos: Int)
    }
}
