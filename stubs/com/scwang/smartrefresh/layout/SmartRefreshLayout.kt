// Stands in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout.SmartRefreshLayout, not served): hosts one content view and turns a pull past its edge into a refresh or a load-more.
package com.scwang.smartrefresh.layout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider
import com.scwang.smartrefresh.layout.footer.FalsifyFooter
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlin.math.abs

/**
 * The content is the first child. A drag that starts where the content cannot scroll further moves it
 * along with the finger (at half speed, up to [maxDragHeight]); released past [headerHeight] at the
 * start edge it refreshes, past [footerHeight] at the end edge it loads more. The content stays
 * shifted by the header or footer height until finishRefresh or finishLoadMore.
 */
open class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {

    /** Pulls run along x instead of y. */
    protected open val horizontal: Boolean get() = false

    private val headerHeight = (60 * resources.displayMetrics.density).toInt()
    private val footerHeight = headerHeight
    private val maxDragHeight = headerHeight * 5 / 2
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private var enableRefresh = true
    private var enableLoadMore = true
    private var nestedScroll = true
    private var noMoreData = false
    private var footer: RefreshFooter? = null
    private var decider: ScrollBoundaryDecider? = null
    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var multiListener: OnMultiPurposeListener? = null
    private var state = State.None

    /** How far the content is shifted: positive toward the header side, negative toward the footer side. */
    private var spinner = 0
    private var animator: ValueAnimator? = null
    private var downPos = 0f
    private var downCross = 0f
    private var dragStart = 0f
    private var dragging = false

    private val content: View? get() = if (childCount > 0) getChildAt(0) else null

    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        val pos = if (horizontal) e.x else e.y
        val cross = if (horizontal) e.y else e.x
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downPos = pos
                downCross = cross
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val d = pos - downPos
                if (!dragging && state == State.None && abs(d) > touchSlop && abs(d) > abs(cross - downCross) && canPull(d > 0)) {
                    dragging = true
                    dragStart = pos
                    state = if (d > 0) State.PullDownToRefresh else State.PullUpToLoad
                    // The children lose the gesture from here on.
                    val cancel = MotionEvent.obtain(e).apply { action = MotionEvent.ACTION_CANCEL }
                    super.dispatchTouchEvent(cancel)
                    cancel.recycle()
                }
                if (dragging) {
                    val offset = ((pos - dragStart) / 2).toInt()
                    moveSpinner(
                        if (state == State.PullDownToRefresh) offset.coerceIn(0, maxDragHeight)
                        else offset.coerceIn(-maxDragHeight, 0), true
                    )
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                release()
                return true
            }
        }
        return super.dispatchTouchEvent(e)
    }

    private fun canPull(toRefresh: Boolean): Boolean {
        val c = content ?: return false
        return if (toRefresh) enableRefresh && (decider?.canRefresh(c) ?: !ScrollBoundaryDeciderAdapter.canScroll(c, -1, horizontal))
        else enableLoadMore && (decider?.canLoadMore(c) ?: !ScrollBoundaryDeciderAdapter.canScroll(c, 1, horizontal))
    }

    private fun release() {
        if (state == State.PullDownToRefresh && spinner >= headerHeight) {
            startRefresh()
        } else if (state == State.PullUpToLoad && -spinner >= footerHeight && !noMoreData && footer !is FalsifyFooter) {
            startLoadMore()
        } else {
            state = State.None
            animateSpinner(0)
        }
    }

    private fun startRefresh() {
        state = State.Refreshing
        animateSpinner(headerHeight)
        refreshListener?.onRefresh(this)
        multiListener?.takeIf { it !== refreshListener }?.onRefresh(this)
    }

    private fun startLoadMore() {
        state = State.Loading
        animateSpinner(-footerHeight)
        loadMoreListener?.onLoadMore(this)
        multiListener?.takeIf { it !== loadMoreListener }?.onLoadMore(this)
    }

    private fun moveSpinner(value: Int, isDragging: Boolean) {
        val old = spinner
        spinner = value
        content?.let { if (horizontal) it.translationX = value.toFloat() else it.translationY = value.toFloat() }
        if (value > 0 || (value == 0 && old > 0)) {
            // The header argument is always null in this stub, which has no header view; the
            // library passes its refresh header here.
            multiListener?.onHeaderMoving(null, isDragging, value.toFloat() / headerHeight, value, headerHeight, maxDragHeight)
        } else if (value < 0 || old < 0) {
            multiListener?.onFooterMoving(footer, isDragging, -value.toFloat() / footerHeight, -value, footerHeight, maxDragHeight)
        }
    }

    private fun animateSpinner(to: Int) {
        animator?.cancel()
        if (spinner == to) return
        animator = ValueAnimator.ofInt(spinner, to).apply {
            duration = 250
            addUpdateListener { moveSpinner(it.animatedValue as Int, false) }
            start()
        }
    }

    override fun autoRefresh(): Boolean {
        if (state != State.None || !enableRefresh) return false
        startRefresh()
        return true
    }

    /**
     * The success flag is ignored here and the content only springs back; the library passes
     * success on to its header's finish callback so the header can show whether the refresh
     * worked.
     */
    override fun finishRefresh(success: Boolean): RefreshLayout {
        if (state == State.Refreshing) {
            state = State.None
            animateSpinner(0)
        }
        return this
    }

    override fun finishLoadMore(): RefreshLayout = finishLoadMore(true)

    /**
     * As in finishRefresh, success is ignored here, whereas the library hands it to the footer's
     * finish callback.
     */
    override fun finishLoadMore(success: Boolean): RefreshLayout {
        if (state == State.Loading) {
            state = State.None
            animateSpinner(0)
        }
        return this
    }

    override fun finishLoadMoreWithNoMoreData(): RefreshLayout {
        finishLoadMore(true)
        noMoreData = true
        return this
    }

    override fun setRefreshContent(content: View): RefreshLayout {
        this.content?.let { removeView(it) }
        addView(content, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        return this
    }

    override fun setRefreshFooter(footer: RefreshFooter?): RefreshLayout = apply { this.footer = footer }
    override fun setEnableRefresh(enabled: Boolean): RefreshLayout = apply { enableRefresh = enabled }
    override fun setEnableLoadMore(enabled: Boolean): RefreshLayout = apply { enableLoadMore = enabled }
    override fun setNoMoreData(noMoreData: Boolean): RefreshLayout = apply { this.noMoreData = noMoreData }
    override fun setScrollBoundaryDecider(decider: ScrollBoundaryDecider?): RefreshLayout = apply { this.decider = decider }
    override fun setOnRefreshListener(listener: OnRefreshListener?): RefreshLayout = apply { refreshListener = listener }
    override fun setOnLoadMoreListener(listener: OnLoadMoreListener?): RefreshLayout = apply { loadMoreListener = listener }
    override fun setOnMultiPurposeListener(listener: OnMultiPurposeListener?): RefreshLayout = apply { multiListener = listener }

    /** When off, the content's nested scrolling stops at this layout instead of reaching the parents (e.g. an app bar). */
    override fun setEnableNestedScroll(enabled: Boolean): RefreshLayout = apply { nestedScroll = enabled }

    /**
     * With nested scroll on, this stub declines every nested scroll, so pulls come only from the
     * touches seen in dispatchTouchEvent; the library instead also moves the content from a
     * scrolling child's unconsumed nested scroll.
     */
    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean = !nestedScroll
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {}
    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {}
    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean = false
    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean = false

    private enum class State { None, PullDownToRefresh, PullUpToLoad, Refreshing, Loading }
}
