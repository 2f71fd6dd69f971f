/*
 * Implements the notch checks from the window's root insets and display cutout. Detection counts
 * any non-zero cutout safe inset as a notch, and falls back to a status bar height estimate when
 * the insets are not yet available. Size lookup copies the cutout bounding rects. The two layout
 * methods set a cutout mode on the window attributes.
 */
package com.valtavio

import android.graphics.Rect
import android.view.Window
import android.view.WindowManager
import com.galvebex.baselibrary.views.keyboard.util.StatusBarHeightUtil
import org.jetbrains.anko.dip

class PNotchScreenSupport : INotchScreenSupport {

    override fun hasNotchInScreen(window: Window): Boolean {
        var hasNotch = false
        val windowInsets = window.decorView.rootWindowInsets
        // Example at density 3: 25dp is 75px, so a 90px status bar gives 80 > 75 and counts as a
        // notch, while 72px gives 62 and does not.
        if (windowInsets == null) {
            // rootWindowInsets 为空时，按状态栏高度估算
            hasNotch =
                StatusBarHeightUtil.getStatusBarHeight(window.context) - 10 > window.context.dip(
                    25
                )
        } else {
            val displayCutout = windowInsets.displayCutout
            if (displayCutout != null) {
                if (displayCutout.safeInsetTop != 0 || displayCutout.safeInsetBottom != 0 || displayCutout.safeInsetLeft != 0 || displayCutout.safeInsetRight != 0) {
                    hasNotch = true
                }
            }
        }
        return hasNotch
    }

    override fun getNotchSize(window: Window): List<Rect> {
        val notchRect = ArrayList<Rect>()
        // Gives an empty list when the insets are null, as they are before the view is attached.
        val windowInsets = window.decorView.rootWindowInsets ?: return notchRect
        val displayCutout = windowInsets.displayCutout
        if (displayCutout != null) {
            notchRect.addAll(displayCutout.boundingRects)
        }
        return notchRect
    }

    override fun setWindowLayoutAroundNotch(window: Window) {
        val attributes = window.attributes
        attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        // Assigning the attributes back is what applies the new mode to the window.
        window.attributes = attributes
    }

    override fun setWindowLayoutBlockNotch(window: Window) {
        val attributes = window.attributes
        attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
        window.attributes = attributes
    }
}
