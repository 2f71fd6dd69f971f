package com.galvebex.baselibrary.schedule.rxresult2

import android.content.Intent

/**
 * The answer of a started activity, with the activity or fragment (targetUI) that started it.
 */
class Result<T>(private val targetUI: T, private val resultCode: Int, private val data: Intent?) {
    fun targetUI(): T = targetUI

    fun resultCode(): Int = resultCode

    /**
     * Null when the started activity finished without a result Intent.
     */
    fun data(): Intent? = data
}
