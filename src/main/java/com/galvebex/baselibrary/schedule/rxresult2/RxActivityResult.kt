package com.galvebex.baselibrary.schedule.rxresult2

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.atomic.AtomicInteger

/**
 * Starts an activity and delivers its result as an Observable that emits once and completes.
 * Built on the activity's ActivityResultRegistry, so the starting activity must be a
 * ComponentActivity (every AppCompatActivity is) and nothing has to be registered beforehand.
 * The activity is started from the main thread, whichever thread subscribes.
 */
object RxActivityResult {
    /**
     * Each start registers under a fresh key, so concurrent starts never share a callback.
     */
    private val nextKey = AtomicInteger()

    /**
     * Throws ClassCastException unless the activity is a ComponentActivity.
     */
    fun on(activity: Activity): Builder<Activity> = Builder(activity, activity as ComponentActivity)

    /**
     * Starts from the fragment's activity; the result names the fragment as targetUI.
     */
    fun on(fragment: Fragment): Builder<Fragment> = Builder(fragment, fragment.requireActivity())

    class Builder<T> internal constructor(
        private val targetUI: T,
        private val activity: ComponentActivity
    ) {
        // Every subscription starts the activity again. Disposing before the result unregisters
        // the callback, so that result is never delivered.
        fun startIntent(intent: Intent): Observable<Result<T>> = Observable.create { emitter ->
            val launcher = activity.activityResultRegistry.register(
                "rx_activity_result#" + nextKey.getAndIncrement(),
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                emitter.onNext(Result(targetUI, result.resultCode, result.data))
                // Exactly one result per start; completing runs the cancellable, which unregisters
                // the launcher.
                emitter.onComplete()
            }
            // Also runs after onComplete, which frees the registry entry.
            emitter.setCancellable { launcher.unregister() }
            // Runs on the main thread because of subscribeOn below.
            launcher.launch(intent)
        }.subscribeOn(AndroidSchedulers.mainThread())
    }
}
