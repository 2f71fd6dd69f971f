package com.galvebex.baselibrary.views.bottomnavigation

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A text badge in the corner of a bottom navigation tab. Changes made after the bar is built
 * show at once.
 */
class TextBadgeItem {

    private var borderWidth = 0
    private var margins = intArrayOf(0, 0, 0, 0)
    private var backgroundColor = Color.RED
    private var textColor = Color.WHITE
    private var text: CharSequence? = null
    private var hideOnSelect = false
    private var hidden = false
    private var tabSelected = false
    private var view: TextView? = null

    /** Width in pixels of the white ring around the badge. */
    fun setBorderWidth(width: Int): TextBadgeItem {
        borderWidth = width
        return refresh()
    }

    /** Margins in dp from the top and end corner of the tab. */
    fun setBadgeMargin(left: Int, top: Int, right: Int, bottom: Int): TextBadgeItem {
        margins = intArrayOf(left, top, right, bottom)
        return refresh()
    }

    fun setBackgroundColor(color: Int): TextBadgeItem {
        backgroundColor = color
        return refresh()
    }

    fun setTextColor(color: Int): TextBadgeItem {
        textColor = color
        return refresh()
    }

    fun setText(text: CharSequence?): TextBadgeItem {
        this.text = text
        return refresh()
    }

    /** With true the badge is not shown while its tab is the selected one. */
    fun setHideOnSelect(hide: Boolean): TextBadgeItem {
        hideOnSelect = hide
        return refresh()
    }

    internal fun setHidden(hidden: Boolean): TextBadgeItem {
        this.hidden = hidden
        return refresh()
    }

    internal fun setTabSelected(selected: Boolean) {
        tabSelected = selected
        refresh()
    }

    internal fun bind(view: TextView) {
        this.view = view
        refresh()
    }

    private fun refresh(): TextBadgeItem {
        val view = view ?: return this
        val density = view.resources.displayMetrics.density
        fun dp(value: Int) = (value * density).toInt()
        view.text = text
        view.setTextColor(textColor)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        view.gravity = Gravity.CENTER
        view.minWidth = dp(16)
        view.minHeight = dp(16)
        view.setPadding(dp(4), 0, dp(4), 0)
        view.background = GradientDrawable().apply {
            cornerRadius = dp(8).toFloat()
            setColor(backgroundColor)
            setStroke(borderWidth, Color.WHITE)
        }
        view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END).apply {
            setMargins(dp(margins[0]), dp(margins[1]), dp(margins[2]), dp(margins[3]))
        }
        view.visibility = if (hidden || (hideOnSelect && tabSelected)) View.GONE else View.VISIBLE
        return this
    }
}
