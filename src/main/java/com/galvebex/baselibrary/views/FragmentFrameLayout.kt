package com.galvebex.baselibrary.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * A frame that shows one fragment of its adapter at a time. Fragments are added on first show and
 * hidden, not removed, when another one is shown, so they keep their state.
 */
class FragmentFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var adapter: BaseFrameAdapter? = null
    private var shown: Fragment? = null

    var currentPosition: Int = 0
        private set

    // A fragment replaced at the current position is swapped in at once; it is selected by the
    // next setCurrentItem.
    private val observer: () -> Unit = {
        if (shown != null) {
            adapter?.getItem(currentPosition)?.let { show(it) }
        }
    }

    init {
        if (id == View.NO_ID) {
            id = View.generateViewId()
        }
    }

    fun setFrameAdapter(adapter: BaseFrameAdapter?) {
        this.adapter?.unregisterObserver(observer)
        this.adapter = adapter
        adapter?.registerObserver(observer)
    }

    fun setCurrentItem(position: Int) {
        val adapter = adapter ?: return
        val fragment = adapter.getItem(position) ?: return
        currentPosition = position
        show(fragment)
        adapter.selectFrame(position)
    }

    private fun show(fragment: Fragment) {
        if (fragment === shown) return
        val transaction = adapter!!.fragmentManager.beginTransaction()
        shown?.let { if (it.isAdded) transaction.hide(it) }
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(id, fragment)
        }
        transaction.commitNowAllowingStateLoss()
        shown = fragment
    }
}
