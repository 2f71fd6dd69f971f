package com.galvebex.baselibrary.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Toasts on the main thread from any thread; a new toast replaces the one still showing.
 */
object ToastUtils {
    private val handler = Handler(Looper.getMainLooper())
    private var toast: Toast? = null

    fun showShort(text: CharSequence?) {
        handler.post { show(text, Toast.LENGTH_SHORT) }
    }

    /**
     * Shows the text for about millis milliseconds: a long toast cut short when the time is up.
     */
    fun showDuration(text: CharSequence?, millis: Int) {
        handler.post {
            val shown = show(text, Toast.LENGTH_LONG)
            handler.postDelayed({ shown.cancel() }, millis.toLong())
        }
    }

    private fun show(text: CharSequence?, duration: Int): Toast {
        toast?.cancel()
        return Toast.makeText(Utils.getContext(), text, duration).also {
            toast = it
            it.show()
        }
    }
}
