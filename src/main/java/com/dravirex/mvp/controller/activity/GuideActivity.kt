/*
 * Shows a first-run guide: a ViewPager of guide pages whose adapter comes from the presenter, with
 * a line indicator and a horizontal refresh layout around it. Page changes and indicator movement
 * are passed to the presenter. The presenter calls back `transformText`, `changeTextIndex` and
 * `complete` to move the caption, swap its text and leave for `LoginActivity`. Over-scrolling past
 * either end drags the caption and indicator along with the content, and the back key is swallowed
 * so the guide can only be left through `complete`.
 */
package com.dravirex.mvp.controller.activity

import android.animation.ValueAnimator
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.galvebex.baselibrary.utils.ScreenUtils
import com.galvebex.baselibrary.utils.SharedPreferencesUtil
import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.dravirex.R
import com.dravirex.base.RefreshController
import com.dravirex.base.context.BaseActivity
import com.dravirex.mvp.contract.GuideContract
import com.dravirex.mvp.controller.fragment.GuideItem
import com.dravirex.mvp.presenter.GuidePresenter
import com.dravirex.widget.ViewPagerIndicator

import kotlinx.android.synthetic.main.activity_guide.*

import kotlin.math.abs

import org.jetbrains.anko.startActivity

/**
 * @ClassName: GuideActivity
 * @Description: GuideAty引导
 */
class GuideActivity : BaseActivity<GuideContract.View, GuideContract.Presenter>(), GuideContract.View {

    /**
     * Starting vertical offset of the caption's slide-in, 5% of screen height; on a 2000 px tall
     * screen this is 100 px.
     */
    private val bottomTransf = ScreenUtils.getScreenHeight() * 0.05f
    /**
     * Kept so that a later `changeTextIndex` can cancel an animation that is still running.
     */
    private var anim : ValueAnimator? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun initPresenter(): GuidePresenter {
        return GuidePresenter()
    }

    override fun configView() {
        //首次安装
        SharedPreferencesUtil.getInstance()?.putBoolean("isFirstBoot",true)

        // Null when there is no presenter; the indicator then gets a page count of 0.
        val pagerAdapter = mPresenter?.initAdapter(supportFragmentManager)

        viewpager.adapter = pagerAdapter
        viewpager.currentItem = 0
        // The page listener is only added afterwards, so page 0 is reported to the presenter here
        // directly.
        mPresenter?.selectGuide(0)
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                mPresenter?.selectGuide(position)
                // Index 2 is the last caption set in `changeTextIndex`, and the indicator is
                // hidden on that page.
                if (position == 2) {
                    indicator_line.visibility = View.GONE
                } else {
                    indicator_line.visibility = View.VISIBLE
                }
            }

        })

        indicator_line.setViewPager(viewpager, pagerAdapter?.count ?: 0, false)
        // Indicator drag state and offsets go straight to the presenter, which drives the caption
        // through `transformText`.
        indicator_line.setMoveListener{state, offs, offsPx ->
            mPresenter?.notifyMoveAnimation(state, offs, offsPx)
        }

        horizontal.setOnMultiPurposeListener(object : RefreshController.OnSimpleMultiPurposeListener() {
            override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                // The header offset is used as is, so the caption and indicator follow the content
                // when it is dragged right past the first page.
                transform.translationX = offset.toFloat() //延拉伸跟内容
                indicator_line.translationX = offset.toFloat() //延拉伸跟内容
            }

            override fun onFooterMoving(footer: RefreshFooter?, isDragging: Boolean, percent: Float, offset: Int, footerHeight: Int, maxDragHeight: Int) {
                // The footer offset is negated so they follow a leftward drag past the last page.
                transform.translationX = -offset.toFloat() //延拉伸跟内容
                indicator_line.translationX = -offset.toFloat() //延拉伸跟内容
            }
        })

    }

    override fun transformText(transf: Float) {
        transform.translationY = transf
    }

    override fun changeTextIndex(index:Int){
        //更换文案
        when(index){
            0 -> {
                findViewById<TextView?>(R.id.t_title)?.text = "课堂"
                findViewById<TextView?>(R.id.chicken_soup)?.text = "随时随地，在线听课"
            }
            1 -> {
                findViewById<TextView?>(R.id.t_title)?.text = "题库"
                findViewById<TextView?>(R.id.chicken_soup)?.text = "错题解析，查漏补缺"
            }
            2 -> {
                findViewById<TextView?>(R.id.t_title)?.text = "排名"
                findViewById<TextView?>(R.id.chicken_soup)?.text = "努力提升，一路前行"
            }
        }

        // Listeners are removed before cancelling, and the reference is cleared, so only the new
        // animator moves `transform`.
        if(anim !=null){
            anim?.removeAllListeners()
            anim?.cancel()
            anim = null
        }

        // The caption is reset to transparent and pushed down by `bottomTransf` before it slides
        // back up.
        transform.visibility = View.GONE
        transform.alpha = 0f
        transform.translationY = bottomTransf

        transform.visibility = View.VISIBLE
        anim = ValueAnimator.ofFloat(bottomTransf,0f).also {
            it.addUpdateListener {
                val v = it.animatedValue as Float
                // `v` runs from `bottomTransf` down to 0, so alpha rises from 0 to 1; with
                // `bottomTransf` 100 and `v` 40, alpha is 0.6, then clamped to 0..1.
                val alpha =  (bottomTransf - abs(v)) /bottomTransf
                transform.alpha = alpha.let { value ->
                    if (value <= 0f) 0f
                    else if (value >= 1f) 1f
                    else value
                }
                transform.translationY = v
            }
        }
        // The slide takes 300 ms and starts after a 100 ms delay.
        anim?.duration = 300
        anim?.startDelay = 100
        anim?.start()
    }

    /**
     * Ends any load-more on the given layout and asks the current page, if it is a `GuideItem`, to
     * drop its callbacks.
     */
    fun setNoEvent(horizontalRefreshLayout: SmartRefreshHorizontal) {
        var pagerAdapter : PagerAdapter? = viewpager.adapter
        horizontalRefreshLayout.finishLoadMore()
        (pagerAdapter as? GuidePresenter.GuideViewPagerAdapter)?.getItem(viewpager.currentItem)?.let { item->
            (item as? GuideItem)?.removeCallBack()
        }
    }

    override fun showError(t: Throwable) {

    }

    override fun initData() {
    }

    /**
     * The back key is consumed, so the guide cannot be closed with it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun complete() {
        // Cleanup runs first, then `LoginActivity` opens with a fade, and `finish` keeps the guide
        // off the back stack.
        setNoEvent(horizontal)
        startActivity<LoginActivity>()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }
}
