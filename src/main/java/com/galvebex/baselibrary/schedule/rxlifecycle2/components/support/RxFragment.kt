package com.galvebex.baselibrary.schedule.rxlifecycle2.components.support

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.galvebex.baselibrary.schedule.rxlifecycle2.LifecycleProvider
import com.galvebex.baselibrary.schedule.rxlifecycle2.LifecycleTransformer
import com.galvebex.baselibrary.schedule.rxlifecycle2.android.FragmentEvent
import com.galvebex.baselibrary.schedule.rxlifecycle2.bindUntil
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * AndroidX Fragment that streams its lifecycle as FragmentEvents.
 */
abstract class RxFragment : Fragment(), LifecycleProvider<FragmentEvent> {
    private val lifecycleSubject = BehaviorSubject.create<FragmentEvent>()

    override fun lifecycle(): Observable<FragmentEvent> = lifecycleSubject.hide()

    override fun <T> bindUntilEvent(event: FragmentEvent): LifecycleTransformer<T> =
        bindUntil(lifecycleSubject, event)

    override fun <T> bindToLifecycle(): LifecycleTransformer<T> =
        bindUntil(lifecycleSubject, (lifecycleSubject.value ?: FragmentEvent.ATTACH).end())

    override fun onAttach(context: Context) {
        super.onAttach(context)
        lifecycleSubject.onNext(FragmentEvent.ATTACH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(FragmentEvent.START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(FragmentEvent.RESUME)
    }

    override fun onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP)
        super.onStop()
    }

    override fun onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW)
        super.onDestroyView()
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY)
        super.onDestroy()
    }

    override fun onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH)
        super.onDetach()
    }
}
