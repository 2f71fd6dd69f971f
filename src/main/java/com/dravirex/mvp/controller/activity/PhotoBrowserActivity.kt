/*
 * Reads the url array from the intent in configView, builds a ViewPager adapter over it and then,
 * in initData, moves the pager to the requested url. configView must run before initData, because
 * initData looks the start url up in the array that configView fills. Both the initial position
 * and each later page change go through showIndex, which writes the 1-based counter into the
 * indicator.
 */
package com.dravirex.mvp.controller.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dravirex.R
import com.dravirex.base.BaseContract
import com.dravirex.base.context.BaseActivity
import com.dravirex.widget.GlideUtil
import com.dravirex.widget.scaleImage.ColorFilterImageView

/**
 * Pages through the images of a text ("imageUrls"), starting at "curImageUrl"; each can be zoomed,
 * and a tap closes the browser.
 */
class PhotoBrowserActivity : BaseActivity<BaseContract.BaseView, BaseContract.BasePresenter<BaseContract.BaseView>>() {

    /**
     * Empty until configView reads the extra. The adapter count and the indicator both read it, so
     * a missing extra gives an empty pager and a blank counter.
     */
    private var imageUrls: Array<String> = arrayOf()

    override fun getLayoutId() = R.layout.activity_photo_browser

    override fun initPresenter(): BaseContract.BasePresenter<BaseContract.BaseView>? = null

    override fun configView() {
        imageUrls = intent.getStringArrayExtra("imageUrls") ?: arrayOf()
        val pager = findViewById<ViewPager>(R.id.pager) ?: return
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = imageUrls.size

            override fun isViewFromObject(view: View, `object`: Any) = view === `object`

            // Each page is a new view that is added to the container and returned as the page key.
            // That is why isViewFromObject compares identity and destroyItem removes the same
            // object.
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                ColorFilterImageView(container.context).also {
                    it.setOnClickListener { finish() }
                    container.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    GlideUtil.intoView(it, imageUrls[position])
                }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showIndex(position)
        })
    }

    override fun initData() {
        // An unknown or missing current url starts at the first image.
        val current = imageUrls.indexOf(intent.getStringExtra("curImageUrl")).coerceAtLeast(0)
        // The counter is written directly so that it also appears when the pager starts on its
        // first page, where no page change happens.
        findViewById<ViewPager>(R.id.pager)?.currentItem = current
        showIndex(current)
    }

    private fun showIndex(position: Int) {
        // For example, position 2 of 5 urls shows "3/5".
        findViewById<TextView>(R.id.indicator)?.text = if (imageUrls.isEmpty()) "" else "${position + 1}/${imageUrls.size}"
    }
}
