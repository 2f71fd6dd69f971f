package com.galvebex.baselibrary.schedule

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galvebex.baselibrary.schedule.rxlifecycle2.LifecycleProvider
import com.galvebex.baselibrary.schedule.rxlifecycle2.LifecycleTransformer
import com.galvebex.baselibrary.schedule.rxlifecycle2.android.ActivityEvent
import com.galvebex.baselibrary.schedule.rxlifecycle2.bindUntil
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * AppCompatActivity that streams its lifecycle as ActivityEvents.
 */
abstract class BaseRxActivityHost : AppCompatActivity(), LifecycleProvider<ActivityEvent> {
    private val lifecycleSubject = BehaviorSubject.create<ActivityEvent>()

    /**
     * The latest lifecycle event; null before onCreate has finished.
     */
    val currentEvent: ActivityEvent?
        get() = lifecycleSubject.value

    override fun lifecycle(): Observable<ActivityEvent> = lifecycleSubject.hide()

    override fun <T> bindUntilEvent(event: ActivityEvent): LifecycleTransformer<T> =
        bindUntil(lifecycleSubject, event)

    override fun <T> bindToLifecycle(): LifecycleTransformer<T> =
        bindUntil(lifecycleSubject, (lifecycleSubject.value ?: ActivityEvent.CREATE).end())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(ActivityEvent.CREATE)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(ActivityEvent.START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(ActivityEvent.RESUME)
    }

    override fun onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP)
        super.onStop()
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY)
        super.onDestroy()
    }
}
