package com.galvebex.baselibrary.utils

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher that needs only the change itself; a null text arrives as "".
 */
abstract class SimpleWatcher : TextWatcher {
    abstract fun onFixTextChanged(s: CharSequence, start: Int, before: Int, count: Int)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onFixTextChanged(s ?: "", start, before, count)
    }

    override fun afterTextChanged(s: Editable?) {}
}
