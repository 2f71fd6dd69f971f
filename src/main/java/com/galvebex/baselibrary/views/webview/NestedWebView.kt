package com.galvebex.baselibrary.views.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView

/**
 * A WebView that takes part in nested scrolling: a vertical drag is offered to the scrolling
 * parent first (e.g. to collapse an app bar), and what the page cannot scroll is handed back to
 * it. setNestedScrollingEnabled(false) makes it a plain WebView.
 */
class NestedWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    private val scrollOffset = IntArray(2)
    private val scrollConsumed = IntArray(2)
    private var lastY = 0
    private var nestedOffsetY = 0

    init {
        isNestedScrollingEnabled = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // A copy, so its location can be shifted without touching the caller's event; it is
        // recycled before returning.
        val event = MotionEvent.obtain(ev)
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            // A new gesture starts from the view's own place, so the shift gathered by the last
            // gesture is dropped.
            nestedOffsetY = 0
        }
        // The page sees the event where it would be had the parent not moved this view.
        event.offsetLocation(0f, nestedOffsetY.toFloat())
        val y = ev.y.toInt()
        val result: Boolean
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                result = super.onTouchEvent(event)
                lastY = y
                startNestedScroll(View.SCROLL_AXIS_VERTICAL)
            }
            MotionEvent.ACTION_MOVE -> {
                var dy = lastY - y
                // The parent may take part of dy first and move this view by scrollOffset; only
                // the rest is left for the page.
                if (dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset)) {
                    dy -= scrollConsumed[1]
                    event.offsetLocation(0f, -scrollOffset[1].toFloat())
                    nestedOffsetY += scrollOffset[1]
                }
                // Takes off the shift the parent just made, so the next move measures finger
                // motion only and not the view's own movement.
                lastY = y - scrollOffset[1]
                val oldScrollY = scrollY
                result = super.onTouchEvent(event)
                // What the page really scrolled; the part of dy it did not use is offered to the
                // parent as unconsumed.
                val scrolled = scrollY - oldScrollY
                if (dispatchNestedScroll(0, scrolled, 0, dy - scrolled, scrollOffset)) {
                    event.offsetLocation(0f, scrollOffset[1].toFloat())
                    nestedOffsetY += scrollOffset[1]
                    lastY -= scrollOffset[1]
                }
            }
            else -> {
                result = super.onTouchEvent(event)
                // Ends the nested scroll on lift or cancel, so the parent no longer waits for more
                // of this gesture.
                if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
                    stopNestedScroll()
                }
            }
        }
        // Only the copy is recycled; the caller still owns ev.
        event.recycle()
        return result
    }
}
