package com.galvebex.baselibrary.utils

import android.app.Activity
import android.content.Context
import android.view.View

object ResourceIdUtil {
    /**
     * Id of the mipmap with this name in the app's package, or 0 when there is none.
     */
    fun getMipmap(ctx: Context, name: String?): Int =
        ctx.resources.getIdentifier(name, "mipmap", ctx.packageName)

    /**
     * Hides the keyboard and takes the focus from the view that has it; nothing when no view has
     * focus.
     */
    fun hideFocusKeyboard(activity: Activity) {
        val focus = activity.currentFocus ?: return
        KeyboardUtils.hideSoftInput(activity)
        focus.clearFocus()
    }

    fun focusEquals(activity: Activity, view: View): Boolean = activity.currentFocus == view
}
