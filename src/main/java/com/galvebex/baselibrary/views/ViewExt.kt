package com.galvebex.baselibrary.views

import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Sets the compound drawables from resource ids; 0 leaves that side empty, so drawableRes(0)
 * clears the left one.
 */
fun TextView.drawableRes(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
    setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
}

/**
 * The same call with the short parameter names (drawableRes(r = ...)); only text views have
 * compound drawables.
 */
fun View.drawableRes(l: Int = 0, t: Int = 0, r: Int = 0, b: Int = 0) {
    (this as? TextView)?.drawableRes(l, t, r, b)
}

/**
 * Sets the margins of the current layout params. With dp true the values are dp and converted
 * to pixels; otherwise they are pixels already.
 */
fun TextView.layoutParamsMargin(l: Int, t: Int, r: Int, b: Int, dp: Boolean) {
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    fun px(v: Int) = if (dp) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), resources.displayMetrics).toInt() else v
    lp.setMargins(px(l), px(t), px(r), px(b))
    layoutParams = lp
}

fun Drawable.setTintColor(color: Int) {
    DrawableCompat.setTint(mutate(), color)
}

fun List<*>?.isNotEmptys(): Boolean = this != null && this.isNotEmpty()
