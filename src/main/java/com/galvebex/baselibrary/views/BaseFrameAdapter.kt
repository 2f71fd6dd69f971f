package com.galvebex.baselibrary.views

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Supplies the fragments a [FragmentFrameLayout] shows one at a time.
 */
abstract class BaseFrameAdapter(val fragmentManager: FragmentManager) {

    private val observers = mutableListOf<() -> Unit>()

    abstract fun getCount(): Int

    abstract fun getItem(position: Int): Fragment?

    /**
     * Called after the frame at [position] has been shown.
     */
    abstract fun selectFrame(position: Int)

    /**
     * Tells the attached layouts that fragments were added or replaced.
     */
    fun notifyDataSetChanged() {
        observers.toList().forEach { it() }
    }

    internal fun registerObserver(observer: () -> Unit) {
        observers.add(observer)
    }

    internal fun unregisterObserver(observer: () -> Unit) {
        observers.remove(observer)
    }
}
