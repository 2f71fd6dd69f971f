package com.dravirex.base.context

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.annotation.IdRes
import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import org.jetbrains.anko.intentFor

/**
 * A click on the view goes back like the back key.
 */
fun Activity.doOnBackPressedEvent(@IdRes id: Int) {
    // No view with that id: nothing happens.
    findViewById<View>(id)?.let { doOnBackPressedEvent(it) }
}

fun Activity.doOnBackPressedEvent(view: View) {
    view.setOnClickListener { onBackPressed() }
}

/**
 * A click on the view goes back only when intercept answers true.
 */
fun Activity.doOnBackPressedEvent(@IdRes id: Int, intercept: () -> Boolean) {
    // intercept runs on every click; false keeps the screen open.
    findViewById<View>(id)?.setOnClickListener { if (intercept()) onBackPressed() }
}

/**
 * The view with the id when it is a T, else null.
 */
inline fun <reified T : View> Activity.findSafety(@IdRes id: Int): T? = findViewById<View>(id) as? T

/**
 * A view of another type gives null instead of a ClassCastException.
 */
inline fun <reified T : View> View.findSafety(@IdRes id: Int): T? = findViewById<View>(id) as? T

/**
 * Starts T with the extras; block gets the result's data when T finishes.
 */
inline fun <reified T : Activity> Activity.startRxActivityForResult(
    vararg extras: Pair<String, Any?>,
    noinline block: (data: Intent?) -> Unit
) {
    // block gets the data whatever the result code, including a cancel.
    RxActivityResult.on(this).startIntent(intentFor<T>(*extras)).subscribe { block(it.data()) }
}
