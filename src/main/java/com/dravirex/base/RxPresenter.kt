package com.dravirex.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.galvebex.baselibrary.schedule.rxlifecycle2.LifecycleTransformer
import com.dravirex.base.event.IOMessageEvent
import com.dravirex.base.event.UIMessageEvent
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds the attached view and the requests started for it. A subclass that registers itself on
 * the EventBus receives the UI and IO events aimed at its class through doUIEvent and doIOEvent.
 */
abstract class RxPresenter<V : BaseContract.BaseView> : BaseContract.BasePresenter<V> {

    @JvmField
    var mView: V? = null

    /**
     * Cleared, not disposed, in unsubscribeAllRequest, so requests can still be added afterwards.
     */
    private val subscriptions = CompositeDisposable()
    private var current: Disposable? = null
    private var lifecycle: LifecycleTransformer<*>? = null

    fun getMView(): V? = mView

    val context: Context?
        get() = mView?.context

    override fun attachView(view: V) {
        mView = view
    }

    override fun detachView() {
        mView = null
    }

    override fun onViewComplete() {}

    override fun onViewFinished() {
        unsubscribeAllRequest()
    }

    override fun bindLifeCycle(transformer: LifecycleTransformer<Any>) {
        lifecycle = transformer
    }

    /**
     * The lifecycle bound by bindLifeCycle, or a pass-through before one is bound.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> lifeCycle(): ObservableTransformer<T, T> =
        lifecycle as? ObservableTransformer<T, T> ?: ObservableTransformer { it }

    /**
     * The view's start arguments: the activity's intent extras or the fragment's arguments.
     */
    fun bundle(): Bundle? = when (val view = mView) {
        is Activity -> view.intent?.extras
        is Fragment -> view.arguments
        else -> null
    }

    fun addSubscribe(disposable: Disposable) {
        // Only the last one added is remembered; earlier ones can be cancelled only all together.
        current = disposable
        subscriptions.add(disposable)
    }

    /**
     * Cancels the request added last.
     */
    fun cancelCurrent() {
        current?.let {
            it.dispose()
            // delete drops it without disposing it a second time.
            subscriptions.delete(it)
        }
        current = null
    }

    fun unsubscribeAllRequest() {
        // clear disposes every running request but keeps the container usable.
        subscriptions.clear()
        current = null
    }

    open fun doUIEvent(event: UIMessageEvent) {}

    open fun doIOEvent(event: IOMessageEvent) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUIMessageEvent(event: UIMessageEvent) {
        // Events aimed at another class are ignored; a subclass of the target also matches.
        if (event.target.isInstance(this)) doUIEvent(event)
    }

    /**
     * Sticky, so an IO event posted before registration is still delivered. It is delivered off
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    fun onIOMessageEvent(event: IOMessageEvent) {
        if (event.target.isInstance(this)) doIOEvent(event)
    }
}
