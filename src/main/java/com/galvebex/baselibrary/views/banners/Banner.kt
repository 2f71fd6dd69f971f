package com.galvebex.baselibrary.views.banners

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galvebex.baselibrary.views.banners.loader.BaseImageLoader

/**
 * An image pager that turns its pages by itself and shows the current page as a row of dots.
 * Configure it, then call [start].
 */
class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val pager = ViewPager(context)
    private val indicator = LinearLayout(context).apply { gravity = Gravity.CENTER }
    private var bannerStyle = BannerConfig.CIRCLE_INDICATOR
    private var autoPlay = true
    private var imageLoader: BaseImageLoader? = null
    private var images: List<*> = emptyList<Any>()

    private val turnPage = object : Runnable {
        override fun run() {
            val count = pager.adapter?.count ?: 0
            if (count > 1) {
                pager.currentItem = (pager.currentItem + 1) % count
                postDelayed(this, DELAY_TIME)
            }
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(indicator, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM).apply {
            bottomMargin = dp(8)
        })
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectDot(position)
            }
        })
    }

    fun setBannerStyle(style: Int): Banner {
        bannerStyle = style
        return this
    }

    fun isAutoPlay(isAutoPlay: Boolean): Banner {
        autoPlay = isAutoPlay
        return this
    }

    fun setImageLoader(loader: BaseImageLoader): Banner {
        imageLoader = loader
        return this
    }

    fun setImages(list: List<*>?): Banner {
        images = list ?: emptyList<Any>()
        return this
    }

    /**
     * Builds one page per image through the image loader, the dots, and starts turning pages.
     */
    fun start(): Banner {
        val loader = imageLoader
        val pages = images.map { path ->
            (loader?.createImageView(context) ?: View(context)).also { loader?.displayImage(context, path, it) }
        }
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(pages[position])
                return pages[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        indicator.removeAllViews()
        if (bannerStyle != BannerConfig.NOT_INDICATOR && pages.size > 1) {
            repeat(pages.size) {
                indicator.addView(View(context), LinearLayout.LayoutParams(dp(6), dp(6)).apply {
                    setMargins(dp(3), 0, dp(3), 0)
                })
            }
        }
        selectDot(0)
        startAutoPlay()
        return this
    }

    private fun selectDot(position: Int) {
        for (i in 0 until indicator.childCount) {
            indicator.getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == position) Color.WHITE else 0x80FFFFFF.toInt())
            }
        }
    }

    private fun startAutoPlay() {
        removeCallbacks(turnPage)
        if (autoPlay) {
            postDelayed(turnPage, DELAY_TIME)
        }
    }

    // A finger on the banner holds the page; the turning goes on when it is lifted.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> removeCallbacks(turnPage)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> startAutoPlay()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAutoPlay()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(turnPage)
        super.onDetachedFromWindow()
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    private companion object {
        const val DELAY_TIME = 3000L
    }
}
