package com.valtavio

import android.graphics.Rect
import android.view.Window

/**
 * 功能描述：是否适配凹口屏
 */
interface INotchScreenSupport {

    /**
     * 是否有凹口屏
     * @param window 需要判断的 window
     * @return true 属于凹口屏，false 不属于凹口 屏
     */
    fun hasNotchInScreen(window: Window): Boolean

    /**
     * 凹口尺寸（需要在window初始化好后才能拿到.如onWindowFocusChanged()中）
     * @param window Window
     * @return 如果是凹口屏 返回凹口区域在屏幕上的 Rect ，有多块不规格区域就返回多个 Rect , 否则返回空的 List
     */
    fun getNotchSize(window: Window): List<Rect>

    /**
     * 全屏显示时,使内容页包含凹口.
     * @param window Window
     */
    fun setWindowLayoutAroundNotch(window: Window)

    /**
     * 全屏显示时,使内容页避开凹口
     * @param window Window
     */
    fun setWindowLayoutBlockNotch(window: Window)
}
