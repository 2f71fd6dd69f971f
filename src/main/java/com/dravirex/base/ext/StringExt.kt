package com.dravirex.base.ext

import android.content.Context
import androidx.core.text.HtmlCompat
import org.jsoup.Jsoup

/**
 * The html rendered as styled text.
 */
fun String.html(context: Context): CharSequence = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)

/**
 * The text of the html without its tags.
 */
fun String.htmlToPlainText(): String? = Jsoup.parse(this).text()

/**
 * The text without surrounding blanks, or default when nothing else is left.
 */
fun String.trimSpace(default: String): String? = trim().ifEmpty { default }
