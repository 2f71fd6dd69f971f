/*
 * Holds one tab's settings and builds its view. createView stacks an icon over a single-line title
 * inside a FrameLayout, adds and binds a badge TextView when a badge is set, and routes clicks to
 * the callback the bar passes in. setSelected reads the fields afresh on each call, swapping icon,
 * title size and title colour between the active and inactive values and passing the state to the
 * badge. The setters only store values and return the item for chaining, so a change made after
 * createView shows at the next setSelected.
 */
package com.galvebex.baselibrary.views.bottomnavigation

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * One tab of a [BottomNavigationBar]: an icon over a title, each with an active and an inactive
 * look, and an optional badge.
 */
class BottomNavigationItem(@DrawableRes private val activeIcon: Int, private val title: String) {

    /**
     * 0 means no inactive icon; setSelected then shows activeIcon in both states.
     */
    @DrawableRes
    private var inactiveIcon = 0
    private var activeTextSize = 12
    private var inactiveTextSize = 12
    /**
     * Colour resource ids; 0 leaves the title's current colour untouched, and non-zero ids are
     * resolved through ContextCompat on each setSelected.
     */
    @ColorRes
    private var activeColor = 0
    @ColorRes
    private var inactiveColor = 0
    private var badgeItem: TextBadgeItem? = null
    private var iconView: ImageView? = null
    private var titleView: TextView? = null

    fun setInactiveIconResource(@DrawableRes icon: Int): BottomNavigationItem {
        inactiveIcon = icon
        return this
    }

    /** Title size in sp while the tab is selected. */
    fun setActiveTextSize(size: Int): BottomNavigationItem {
        activeTextSize = size
        return this
    }

    fun setInActiveTextSize(size: Int): BottomNavigationItem {
        inactiveTextSize = size
        return this
    }

    fun setActiveColorResource(@ColorRes color: Int): BottomNavigationItem {
        activeColor = color
        return this
    }

    fun setInActiveColorResource(@ColorRes color: Int): BottomNavigationItem {
        inactiveColor = color
        return this
    }

    fun setBadgeItem(badge: TextBadgeItem): BottomNavigationItem {
        badgeItem = badge
        return this
    }

    /**
     * Shows the count on the badge; a count of 0 or less hides it.
     */
    fun setBadgeCount(count: Int): BottomNavigationItem {
        // Does nothing when no badge is set. Example: count 3 shows "3"; count 0 stores "0" and
        // hides the badge.
        badgeItem?.setText(count.toString())?.setHidden(count <= 0)
        return this
    }

    internal fun createView(context: Context, onClick: () -> Unit): View {
        // The icon is a 24 dp square in pixels; for example, density 3 gives 72 px.
        val density = context.resources.displayMetrics.density
        val tab = FrameLayout(context)
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        iconView = ImageView(context).also {
            box.addView(it, LinearLayout.LayoutParams((24 * density).toInt(), (24 * density).toInt()))
        }
        titleView = TextView(context).also {
            it.text = title
            it.setSingleLine()
            box.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        tab.addView(box, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // The badge view is added after the box, so it draws on top; bind then styles it and
        // places it at the top end corner.
        badgeItem?.let { badge ->
            TextView(context).also {
                tab.addView(it)
                badge.bind(it)
            }
        }
        tab.setOnClickListener { onClick() }
        // Every new view starts in the inactive look; the bar then selects tab 0.
        setSelected(false)
        return tab
    }

    internal fun setSelected(selected: Boolean) {
        iconView?.setImageResource(if (selected || inactiveIcon == 0) activeIcon else inactiveIcon)
        titleView?.let {
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, (if (selected) activeTextSize else inactiveTextSize).toFloat())
            val color = if (selected) activeColor else inactiveColor
            if (color != 0) it.setTextColor(ContextCompat.getColor(it.context, color))
        }
        badgeItem?.setTabSelected(selected)
    }
}
