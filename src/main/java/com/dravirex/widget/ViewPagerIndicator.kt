/*
 * Draws one rounded bar per page and a highlight bar that follows the pager's page plus its scroll
 * fraction. setViewPager supplies the count and registers this view as the pager's page change
 * listener. Each onPageScrolled stores page and fraction, redraws, and passes the highlight's
 * offset to the move listener.
 */
package com.dravirex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import org.jetbrains.anko.dip

/**
 * A row of short bars, one per page, with a highlighted bar that slides along as the pager is
 * dragged. The move listener gets the highlight's offset in px, the page offset fraction (0..1)
 * and the page.
 */
class ViewPagerIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private var count = 0
    private var loop = false
    private var position = 0
    private var positionOffset = 0f
    private var moveListener: ((Float, Float, Int) -> Unit)? = null
    private val itemWidth = dip(14).toFloat()
    private val gap = dip(6).toFloat()
    private val rect = RectF()
    private val normalPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#D8D8D8") }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#F76F6F") }

    /** With [loop] the pager's positions run past [count] and are taken modulo it. */
    fun setViewPager(vp: ViewPager, count: Int, loop: Boolean) {
        this.count = count
        this.loop = loop
        // page() reads count and loop, so they are set just above; this places the highlight
        // before any scroll event arrives.
        position = page(vp.currentItem)
        vp.addOnPageChangeListener(this)
        requestLayout()
        invalidate()
    }

    fun setMoveListener(listener: (offset: Float, percent: Float, position: Int) -> Unit) {
        moveListener = listener
    }

    /**
     * With count 0 the raw position is kept, avoiding a modulo by zero; with loop and count 3,
     * position 7 gives page 1.
     */
    private fun page(position: Int) = if (loop && count > 0) position % count else position

    /**
     * With count 3 and 20 dp steps, page 1 at fraction 0.5 gives 30 dp past paddingLeft; the clamp
     * keeps page 2 at 0.4 on the last bar.
     */
    private fun highlightX(): Float =
        paddingLeft + (position + positionOffset).coerceIn(0f, (count - 1).coerceAtLeast(0).toFloat()) * (itemWidth + gap)

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.position = page(position)
        this.positionOffset = positionOffset
        invalidate()
        moveListener?.invoke(highlightX() - paddingLeft, positionOffset, this.position)
    }

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Count 3 gives 3 * 14 + 2 * 6 = 54 dp plus padding; with count 0 the gap term is held at
        // 0.
        val width = (count * itemWidth + (count - 1).coerceAtLeast(0) * gap).toInt() + paddingLeft + paddingRight
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(dip(3) + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val top = paddingTop.toFloat()
        val bottom = (height - paddingBottom).toFloat()
        // Half the bar height as corner radius rounds each end fully.
        val radius = (bottom - top) / 2
        for (i in 0 until count) {
            val left = paddingLeft + i * (itemWidth + gap)
            rect.set(left, top, left + itemWidth, bottom)
            canvas.drawRoundRect(rect, radius, radius, normalPaint)
        }
        // Without pages there is no bar for the highlight to sit on.
        if (count == 0) return
        val left = highlightX()
        rect.set(left, top, left + itemWidth, bottom)
        canvas.drawRoundRect(rect, radius, radius, selectedPaint)
    }
}
