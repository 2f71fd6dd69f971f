// Stands in for Anko's common helpers (org.jetbrains.anko: dip, startActivity, intentFor, bundleOf, imageDrawable), not served by any registry.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import org.jetbrains.anko.internals.AnkoInternals
import java.io.Serializable

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
fun View.dip(value: Int): Int = context.dip(value)

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    AnkoInternals.createIntent(this, T::class.java, params)

/** Puts each value under its key with the Bundle method for its type (null values stay readable as null). */
fun bundleOf(vararg params: Pair<String, Any?>): Bundle = Bundle().apply {
    for ((key, value) in params) {
        // Unlike Anko, a null value goes in through putString, Byte, Short and Char values are
        // stored as Serializable, and every array goes to putStringArray whatever its element
        // type.
        when (value) {
            null -> putString(key, null)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Boolean -> putBoolean(key, value)
            is Float -> putFloat(key, value)
            is Double -> putDouble(key, value)
            is String -> putString(key, value)
            is CharSequence -> putCharSequence(key, value)
            is Array<*> -> @Suppress("UNCHECKED_CAST") putStringArray(key, value as Array<String>)
            is Serializable -> putSerializable(key, value)
            is Parcelable -> putParcelable(key, value)
            else -> throw IllegalArgumentException("Unsupported bundle value for \"$key\": ${value.javaClass.name}")
        }
    }
}

var ImageView.imageDrawable: Drawable?
    get() = drawable
    set(value) = setImageDrawable(value)
