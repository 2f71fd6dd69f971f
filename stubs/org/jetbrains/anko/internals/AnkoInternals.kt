// Stands in for Anko's org.jetbrains.anko.internals.AnkoInternals (intent helpers), not served by any registry.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import org.jetbrains.anko.bundleOf

object AnkoInternals {
    /**
     * Extras go through this stub's bundleOf, not Anko's per-type putExtra calls.
     */
    @JvmStatic
    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent =
        Intent(ctx, clazz).apply { if (params.isNotEmpty()) putExtras(bundleOf(*params)) }

    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
        ctx.startActivity(createIntent(ctx, activity, params))
}
