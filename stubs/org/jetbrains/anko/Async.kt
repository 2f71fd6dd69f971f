// Stands in for Anko's async helpers (org.jetbrains.anko: doAsync, uiThread, AnkoAsyncContext), not served by any registry.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/**
 * Unbounded here; Anko's background executor is a fixed-size scheduled pool.
 */
private val backgroundExecutor = Executors.newCachedThreadPool()
private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
private val crashLogger = { throwable: Throwable -> throwable.printStackTrace() }

/** Runs [task] on a background thread; the receiver is only weakly held by the task's context. */
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = crashLogger,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            if (exceptionHandler == null) throw t
            exceptionHandler(t)
        }
    }
}

/** Runs [f] on the main thread with the receiver, unless the receiver is no longer referenced. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (Looper.myLooper() == Looper.getMainLooper()) f(ref) else mainHandler.post { f(ref) }
    return true
}
