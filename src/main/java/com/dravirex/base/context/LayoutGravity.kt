/*
 * Computes where a popup window should sit next to an anchor view from a bit-flag gravity. The
 * even bit positions (1, 4, 16, 64, 256) are horizontal options and the odd ones (2, 8, 32, 128,
 * 512) are vertical options. The two setters swap one axis without touching the other, and
 * getOffset turns the chosen pair into x/y offsets.
 */
package com.dravirex.base.context

import android.view.View
import android.widget.PopupWindow

class LayoutGravity(var layoutGravity: Int) {

    companion object {
        val ALIGN_LEFT = 1
        val ALIGN_ABOVE = 2
        val ALIGN_RIGHT = 4
        val ALIGN_BOTTOM = 8

        val TO_LEFT = 16
        val TO_ABOVE = 32
        val TO_RIGHT = 64
        val TO_BOTTOM = 128

        val CENTER_HORI = 256
        val CENTER_VERT = 512

    }

    /**
     * Steps through 1, 4, 16, 64, 256, so the lowest set horizontal bit wins; for example,
     * ALIGN_LEFT or CENTER_HORI resolves to ALIGN_LEFT, and no horizontal bit falls back to
     * ALIGN_LEFT.
     */
    fun getHoriParam(): Int {
        var i = 1
        while (i <= 256) {
            if (isParamFit(i)) {
                return i
            }
            i = i shl 2
        }
        return ALIGN_LEFT
    }

    /**
     * Steps through 2, 8, 32, 128, 512 the same way, falling back to TO_BOTTOM when no vertical
     * bit is set.
     */
    fun getVertParam(): Int {
        var i = 2
        while (i <= 512) {
            if (isParamFit(i)) {
                return i
            }
            i = i shl 2
        }
        return TO_BOTTOM
    }

    // keeps only the vertical bits before applying the new horizontal gravity
    fun setHoriGravity(gravity: Int){
        this.layoutGravity =   gravity or (layoutGravity and 0x2aa)
    }

    // keeps only the horizontal bits before applying the new vertical gravity
    fun setVertGravity(gravity: Int){
        this.layoutGravity =   gravity or (layoutGravity and 0x155)
    }

    fun isParamFit(param: Int): Boolean {
        return (param and layoutGravity) > 0
    }

    fun getOffset(anchor: View, window: PopupWindow): IntArray {
        var anchorWidth = anchor.width
        var anchorHeigth = anchor.height

        var width = window.width
        var heigth = window.height
        val contentView = window.contentView
        // A window sized by wrap or match constants reports zero or a negative size, so the
        // content view's measured size is used.
        if (width <= 0) {
            width = contentView.width
        }
        if (heigth <= 0) {
            heigth = contentView.height
        }

        val horiParam = getHoriParam()
        val vertParam = getVertParam()

        var xOffset = 0
        var yOffset = 0

        when (horiParam) {
            ALIGN_LEFT -> xOffset = 0
            ALIGN_RIGHT -> xOffset = anchorWidth - width
            TO_LEFT -> xOffset = -width
            TO_RIGHT -> xOffset = anchorWidth
            CENTER_HORI -> xOffset = (anchorWidth - width) / 2
        }

        // A yOffset of 0 means TO_BOTTOM, so offsets are measured from the anchor's bottom edge.
        when (vertParam) {
            ALIGN_ABOVE -> yOffset = -anchorHeigth
            ALIGN_BOTTOM -> yOffset = -heigth
            TO_ABOVE -> yOffset = -anchorHeigth - heigth
            TO_BOTTOM -> yOffset = 0
            // Example: anchor height 40 and popup height 20 give (-20 - 40) / 2 = -30, which
            // centres the popup on the anchor.
            CENTER_VERT -> yOffset = (-heigth - anchorHeigth) / 2
        }

        return intArrayOf(xOffset, yOffset)
    }

}
