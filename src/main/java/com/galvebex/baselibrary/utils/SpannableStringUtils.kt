package com.galvebex.baselibrary.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

object SpannableStringUtils {
    /**
     * Builds styled text piece by piece: each style call applies to the piece appended last.
     */
    class Builder {
        private val builder = SpannableStringBuilder()
        private var start = 0

        fun append(text: CharSequence): Builder {
            start = builder.length
            builder.append(text)
            return this
        }

        fun setForegroundColor(color: Int): Builder = span(ForegroundColorSpan(color))

        /**
         * size in dp when isDp, else in px.
         */
        fun setFontSize(size: Int, isDp: Boolean): Builder = span(AbsoluteSizeSpan(size, isDp))

        fun create(): SpannableStringBuilder = builder

        private fun span(what: Any): Builder {
            builder.setSpan(what, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }
    }
}
