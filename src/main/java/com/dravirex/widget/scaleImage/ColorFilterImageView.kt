/*
 * Darkens a ScalePhotoView with a gray multiply filter while it is pressed, and clears the filter
 * when the gesture or the click finishes. The view installs itself as its own touch and click
 * listener, so the public setters only store the caller's listeners, which onTouch and onClick
 * call first. The touch timestamps, the shouldTouchInitializer flag and disposableClick are shared
 * between onTouch, onClick and reset.
 */
package com.dravirex.widget.scaleImage

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 *
 * Description  :View点击时添加色彩滤镜
 */
open class ColorFilterImageView : ScalePhotoView, View.OnTouchListener, View.OnClickListener {
    /**
     * @description long press time.
     */
    private var longPressTime = 0

    /**
     * @description tap time
     */
    private var tapTime = 0

    /**
     * @description set user onClickListener
     */
    private var onClickListener: View.OnClickListener? = null

    /**
     * @description set user onTouchListener
     */
    private var onTouchListener: View.OnTouchListener? = null

    /**
     * @description the end of touch event time
     */
    private var endTime: Long = 0

    /**
     * @description the start of touch event time
     */

    private var startTime: Long = 0

    /**
     * @description whether set the image color filter by condition
     */
    private var shouldTouchInitializer = false

    private var disposableClick: Disposable? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Emission happens synchronously during subscribe, so when the flag is false, reset runs
     * before the returned Disposable is stored; when the flag is true, nothing is emitted.
     */
    private fun createDisposal() = Observable.create<Unit> {
        if (!shouldTouchInitializer) it.onNext(Unit)
    }.subscribe { reset() }

    /**
     * clean up click disposable
     */
    private fun cleanClickDisposal() {
        if (disposableClick != null && !disposableClick!!.isDisposed) disposableClick!!.dispose()
        disposableClick = null
    }

    fun reset() {
        cleanClickDisposal()
        setColorFilter(0)
        startTime = 0
        endTime = 0
        shouldTouchInitializer = false
    }

    private fun init() {
        longPressTime = ViewConfiguration.getLongPressTimeout()
        tapTime = ViewConfiguration.getTapTimeout()
        // super is used because the overridden setters only record the caller's listeners; this
        // keeps the view's own handlers attached.
        super.setOnTouchListener(this)
        super.setOnClickListener(this)
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        onClickListener = l
    }

    override fun setOnTouchListener(l: View.OnTouchListener?) {
        onTouchListener = l
    }

    override fun onClick(v: View?) {
        onClickListener?.onClick(v)
        cleanClickDisposal()
        disposableClick = createDisposal()
    }

    override fun performClick(): Boolean {
        // Reapplies gray before the click is dispatched; once ACTION_UP has cleared the flag, the
        // createDisposal call in onClick resets the filter again within the same call.
        colorFilter = PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
        super.performClick()
        return true
    }

    private fun createTouchMillis() = System.currentTimeMillis()

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The caller's return value is ignored; onTouch always returns false, so normal View touch
        // handling, including clicks, still runs.
        onTouchListener?.onTouch(v, event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                reset()
                startTime = createTouchMillis()
                colorFilter = PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> reset()
            else -> {
                endTime = createTouchMillis()
                // Runs once per gesture, on move events past the tap timeout: with tapTime 100 and
                // a move 150ms after down, the flag is set and createDisposal emits nothing, so
                // the filter stays on.
                if (disposableClick == null && (endTime - startTime > tapTime)) {
                    shouldTouchInitializer = true
                    if (disposableClick == null) disposableClick = createDisposal()
                }
            }
        }
        return false
    }

}
